/*
 * Copies the page position that ViewPager reports while scrolling into activity.posicaoDestaque.
 * It updates on every scroll callback, not on page selection.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import androidx.viewpager.widget.ViewPager

class ShowDestaquesPageListener(private val activity: HomeDeliveryActivity) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        activity.posicaoDestaque = position
    }

    override fun onPageSelected(position: Int) {}
}
