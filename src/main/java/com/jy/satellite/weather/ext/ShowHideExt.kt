/*
 * Extension helpers that put a set of child fragments into one container and then switch which of
 * them is visible. Fragment receivers use their childFragmentManager and FragmentActivity
 * receivers use their supportFragmentManager, and both route to the same two private transaction
 * builders. loadFragmentsTransaction adds every fragment in one commit and leaves one shown and
 * resumed. showHideFragmentTransaction later shows one fragment and hides the rest. Visibility and
 * lifecycle are changed together: a shown fragment may reach RESUMED, and a hidden one is held at
 * STARTED.
 */
package com.jy.satellite.weather.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle

/**
 * Des   :当前Fragment方便显示与隐藏
 *
 */
fun Fragment.loadRootFragment(containerViewId: Int, rootFragment: Fragment) {
    loadFragmentsTransaction(containerViewId,0, childFragmentManager, rootFragment)
}

/**
 * The default for showPosition comes before the vararg, so callers that skip the position must
 * pass the fragments by name.
 */
fun Fragment.loadFragments(containerViewId: Int, showPosition: Int = 0, vararg fragments: Fragment) {
    loadFragmentsTransaction(containerViewId,showPosition, childFragmentManager, *fragments)
}

fun Fragment.showHideFragment(showFragment: Fragment) {
    showHideFragmentTransaction(childFragmentManager, showFragment)
}

fun FragmentActivity.loadRootFragment(containerViewId: Int, rootFragment: Fragment) {
    loadFragmentsTransaction(containerViewId,0, supportFragmentManager, rootFragment)
}

fun FragmentActivity.loadFragments(containerViewId: Int, showPosition: Int = 0, vararg fragments: Fragment) {
    loadFragmentsTransaction(containerViewId,showPosition, supportFragmentManager, *fragments)
}

fun FragmentActivity.showHideFragment(showFragment: Fragment) {
    showHideFragmentTransaction(supportFragmentManager, showFragment)
}


/**
 * For example, with showPosition 1 and fragments [a, b, c], b is added visible and resumed, while
 * a and c are added hidden and capped at STARTED. A position outside the indices leaves all of
 * them hidden.
 */
private fun loadFragmentsTransaction(
    containerViewId: Int,
    showPosition: Int,
    fragmentManager: FragmentManager,
    vararg fragments: Fragment
) {
    // An empty call fails at once instead of committing a transaction that does nothing.
    if (fragments.isEmpty()) throw IllegalStateException("fragments must not empty")
    val mFragmentTransaction = fragmentManager.beginTransaction()
    fragments.forEachIndexed { index, fragment ->
        mFragmentTransaction.add(containerViewId, fragment, fragment.javaClass.name)
        if (showPosition == index) {
            mFragmentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        } else {
            mFragmentTransaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        }
    }
    mFragmentTransaction.commit()
}
private fun showHideFragmentTransaction(fragmentManager: FragmentManager, showFragment: Fragment) {
    val mFragmentTransaction = fragmentManager.beginTransaction()
    mFragmentTransaction.show(showFragment).setMaxLifecycle(showFragment, Lifecycle.State.RESUMED)
    // This walks every fragment the manager currently holds, not only those added by
    // loadFragments, so each of those is hidden too.
    fragmentManager.fragments.forEach {
        if (it != showFragment) {
            mFragmentTransaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
    }
    mFragmentTransaction.commit()
}
