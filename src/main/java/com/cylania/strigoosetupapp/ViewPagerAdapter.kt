package com.cylania.strigoosetupapp

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The four pages of the configuration screen, in the order of its radio buttons.
 */
class ViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 4

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> LumiereFragment()
        1 -> ImageFragment()
        2 -> HorlogeFragment()
        else -> ModuleFragment()
    }
}
