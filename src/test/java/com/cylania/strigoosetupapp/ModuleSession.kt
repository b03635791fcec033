package com.cylania.strigoosetupapp

import android.Manifest
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cylania.strigoosetupapp.standin.StandInModule
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Drives the app as a user would, from the start screen, against the stand-in module.
 */
class ModuleSession(val module: StandInModule = StandInModule()) {
    val app = RuntimeEnvironment.getApplication()
    lateinit var main: MainActivity
    lateinit var ble: BleOperationsActivity
    private lateinit var bleController: ActivityController<BleOperationsActivity>

    init {
        // The app's sun times are for Toulouse, in the phone's time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
        Locale.setDefault(Locale.FRANCE)
        module.install(app)
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    fun startMain(): MainActivity {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main
    }

    /** Taps scan and returns the first row of the list. */
    fun scan(): View {
        main.findViewById<View>(R.id.scan_button).performClick()
        idle(100)
        val list = main.findViewById<RecyclerView>(R.id.scan_results_recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /** Taps the module's row and opens the screen that the app starts for it. */
    fun open(row: View): BleOperationsActivity {
        row.performClick()
        bleController = Robolectric.buildActivity(BleOperationsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        ble = bleController.get()
        return ble
    }

    /** Turns the phone: the configuration screen is built again over the same connection. */
    fun rotate(settle: Long = 15_000) {
        ble = bleController.recreate().get()
        idle(settle)
    }

    /** From the start screen to the configuration screen, once the configuration is read. */
    fun connect(settle: Long = 15_000): BleOperationsActivity {
        startMain()
        open(scan())
        idle(settle)
        return ble
    }

    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)

    fun click(id: Int, wait: Long = 100) {
        ble.findViewById<View>(id).performClick()
        idle(wait)
    }

    fun text(id: Int): String = ble.findViewById<TextView>(id).text.toString()

    /** Shows a page and returns its view. */
    fun page(index: Int): View {
        ble.findViewById<ViewPager2>(R.id.viewPager).currentItem = index
        idle(100)
        return ble.supportFragmentManager.findFragmentByTag("f$index")!!.requireView()
    }

    fun pageText(index: Int, id: Int): String = page(index).findViewById<TextView>(id).text.toString()

    fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    /** Taps a dialog button, which the user must be able to see. */
    fun answer(button: Int, wait: Long = 1_000) {
        val tapped = dialog()!!.getButton(button)
        check(tapped.isShown && tapped.text.isNotEmpty()) { "dialog button not shown" }
        tapped.performClick()
        idle(wait)
    }

    /** The last bottom message. */
    fun message(): String = text(R.id.messageText)

    fun visible(id: Int): Boolean = ble.findViewById<View>(id).isShown

    /** Frames the module received since the given count. */
    fun framesFrom(start: Int): List<String> = module.received.drop(start)

    /** Leaves the configuration screen as the user does, so that nothing stays connected. */
    fun close() {
        if (!::ble.isInitialized || ble.isFinishing) return
        ble.onBackPressedDispatcher.onBackPressed()
        idle(100)
        dialog()?.let { answer(AlertDialog.BUTTON_POSITIVE, 100) }
    }
}
