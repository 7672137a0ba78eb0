/*
 * An empty class with no members or behavior.
 */
package com.jy.satellite.weather.dialog

class GdtAdDialog {
}
