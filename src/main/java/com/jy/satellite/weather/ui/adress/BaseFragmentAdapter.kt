/*
 * Supplies a list of fragment instances to a ViewPager2 and returns the stored instance for each
 * position. The four-argument constructor goes through setFragments. That method removes the
 * fragments held before from the given FragmentManager in one committed transaction, then swaps in
 * the new list and notifies the pager.
 */
package com.jy.satellite.weather.ui.adress

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

import java.util.ArrayList

/**
 * create the adapter of activity,
 * 这里继承的是FragmentStateAdapter，里面是采用Recycler
 * 的形式，实现页面的动态的加载和销毁
 */
class BaseFragmentAdapter : FragmentStateAdapter {
    /**
     * Starts empty, so getItemCount is 0 until a constructor assigns a list.
     */
    private var fragmentList: List<Fragment> = ArrayList<Fragment>()
    private var mTitles: List<String>? = null

    constructor(activity: FragmentActivity, fm: FragmentManager, fragmentList: List<Fragment>) : super(activity) {
        this.fragmentList = fragmentList
    }

    constructor(activity: FragmentActivity,
                fm: FragmentManager,
                fragmentList: List<Fragment>,
                mTitles: List<String>) : super(activity) {
        this.mTitles = mTitles
        setFragments(fm, fragmentList, mTitles);
    }

    /**
     * 重新设置当前所有的数据
     */
    private fun setFragments(fm: FragmentManager, fragments: List<Fragment>, mTitles: List<String>) {
        this.mTitles = mTitles
        val ft = fm.beginTransaction()
        // During construction this is still the empty initial list, so the loop removes nothing
        // there.
        for (f in this.fragmentList) {
            ft.remove(f)
        }
        ft.commitAllowingStateLoss()
        // Runs the removal at once, so the old fragments are gone before notifyDataSetChanged asks
        // for new ones.
        fm.executePendingTransactions()
        this.fragmentList = fragments
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    /**
     * Returns the same instance held in the list rather than building a new fragment per call.
     */
    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

}
