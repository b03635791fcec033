/*
 * Shows and edits a module's settings, using view models shared with the hosting activity.
 * ModuleModel holds the module data, and a single moduleData observer copies each update into the
 * views. User input flows the other way: checkbox clicks and text watchers call ModuleModel
 * setters, and the low power box also sets a minimum power in LumiereModel. The clock, BLE timer,
 * PIN code and raw command buttons hand work to the hosting BleOperationsActivity. Views are
 * looked up in onViewCreated, after onCreateView inflates the layout, so every listener and the
 * observer are wired there.
 */
package com.cylania.strigoosetupapp

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ModuleFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so other fragments of the same activity get the same
     * instances and see the same data.
     */
    private val lumiereModel: LumiereModel by activityViewModels()
    private val horlogeModel: HorlogeModel by activityViewModels()
    private val moduleModel : ModuleModel by activityViewModels()

    /**
     * All view fields are lateinit and assigned in onViewCreated; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var snTextView       : TextView
    private lateinit var versFwTextView   : TextView
    private lateinit var vbatTextView     : TextView

    private lateinit var yearView         : EditText
    private lateinit var monthView        : EditText
    private lateinit var dayView          : EditText
    private lateinit var hourView         : EditText
    private lateinit var minView          : EditText
    private lateinit var secView          : EditText
    private lateinit var btnUpdTime       : Button

    private lateinit var btnEnFlash          : CheckBox
    private lateinit var btnEnLowerPower     : CheckBox

    private lateinit var leftSnTextView    : EditText
    private lateinit var rightSnTextView   : EditText
    private lateinit var pinCodeNumber     : EditText
    private lateinit var numberBleTmr      : EditText
    private lateinit var btnUpdBleTmr      : Button
    private lateinit var btnUpdBlePinCode  : Button
    private lateinit var btnPlusBleTmr     : Button
    private lateinit var btnMinusBleTmr    : Button
    private lateinit var btnDisableBLE     : CheckBox
    private lateinit var btnLogImage    : CheckBox
    private lateinit var btnEnThread    : CheckBox
    private lateinit var btnEnIdent     : CheckBox
    private lateinit var btnEnNeighbours   : CheckBox
    private lateinit var btnSendRawCmd     : Button
    private lateinit var btnMaintMode      : Button

    private lateinit var userMaintLayout   : LinearLayout
    private lateinit var extraMaintLayout  : LinearLayout


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_module, container, false)

    }

    /**
     * Suppresses the lint warning for building displayed text in code, for the whole method.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KyLog.i("ModuleFragment")

        snTextView       = view.findViewById(R.id.snTextView)
        versFwTextView   = view.findViewById(R.id.versFwTextView)
        vbatTextView     = view.findViewById(R.id.vbatTextView)

        yearView         = view.findViewById(R.id.yearView)
        monthView        = view.findViewById(R.id.monthView)
        dayView          = view.findViewById(R.id.dayView)
        hourView         = view.findViewById(R.id.hourView)
        minView          = view.findViewById(R.id.minView)
        secView          = view.findViewById(R.id.secView)
        btnUpdTime       = view.findViewById(R.id.btnUpdTime)

        // Builds "WRTI" followed by six hex bytes from the clock fields as they stand, so values
        // the observer last wrote are sent back unless the user edited them.
        btnUpdTime.setOnClickListener {

            val timeStr = StringBuilder()
            timeStr.append("WRTI")

            // Empty text, non-digits or values outside -128..127 send nothing. Each field becomes
            // two hex digits, e.g. hour "13" gives "0d", in the order hour, minute, second, day,
            // month, year.
            timeStr.append(String.format("%02x",hourView.text.toString().toByteOrNull() ?: return@setOnClickListener))
            timeStr.append(String.format("%02x",minView.text.toString().toByteOrNull() ?: return@setOnClickListener))
            timeStr.append(String.format("%02x",secView.text.toString().toByteOrNull() ?: return@setOnClickListener))
            timeStr.append(String.format("%02x",dayView.text.toString().toByteOrNull() ?: return@setOnClickListener))
            timeStr.append(String.format("%02x",monthView.text.toString().toByteOrNull() ?: return@setOnClickListener))
            // The year must fit in a byte, so only a two-digit year is sent, e.g. "24" gives "18".
            timeStr.append(String.format("%02x",yearView.text.toString().toByteOrNull() ?: return@setOnClickListener))

            // The cast throws if the fragment is hosted by another activity type; the other button
            // handlers below rely on the same cast.
            val bleActivity = requireActivity() as BleOperationsActivity
            bleActivity.sendTimeToStrigoo(timeStr.toString())
        }

        btnEnFlash = view.findViewById(R.id.enFlash)
        // Checkboxes react to clicks, not to checked-state changes, so the observer setting
        // isChecked below does not call back into the model.
        btnEnFlash.setOnClickListener {

            if (btnEnFlash.isChecked) {
                moduleModel.setEnFlash(true)
            } else {
                moduleModel.setEnFlash(false)
            }

        }

        btnEnLowerPower = view.findViewById(R.id.enLowerPower)
        btnEnLowerPower.setOnClickListener {

            // Low power also sets the LumiereModel minimum power: 0 when enabled and 20 when
            // disabled.
            if (btnEnLowerPower.isChecked) {
                moduleModel.setEnLowerPower(true)
                lumiereModel.setMinPwr(0)

            } else {
                moduleModel.setEnLowerPower(false)
                lumiereModel.setMinPwr(20)
            }

        }

        btnUpdBleTmr = view.findViewById(R.id.btnUpdBleTmr)
        btnUpdBleTmr.setOnClickListener {

            // No value is passed from the fragment; the button only triggers the activity's send.
            val bleActivity = requireActivity() as BleOperationsActivity
            bleActivity.sendBleParamWithConfirm()

        }

        btnUpdBlePinCode = view.findViewById(R.id.btnUpdBlePinCode)
        btnUpdBlePinCode.setOnClickListener {

            val bleActivity = requireActivity() as BleOperationsActivity
            bleActivity.sendBlePinCodeWithConfirm()

        }

        btnSendRawCmd = view.findViewById(R.id.btnSendRawCmd)
        btnSendRawCmd.setOnClickListener {

            btnSendRawCmd.isEnabled = false
            btnSendRawCmd.alpha = 0.6f

            // The raw command is read from the input field at click time and passed on as typed,
            // with no checks in this handler.
            val textViewCmd = view.findViewById<TextInputEditText>(R.id.inRawCmd).text
            val bleActivity = requireActivity() as BleOperationsActivity
            bleActivity.sendRawCommmandBle(textViewCmd.toString())

            btnSendRawCmd.isEnabled = true
            btnSendRawCmd.alpha = 1.0f

        }

        btnDisableBLE = view.findViewById(R.id.disableBLE)

        btnMinusBleTmr = view.findViewById(R.id.btnMinusBleTmr)
        btnPlusBleTmr = view.findViewById(R.id.btnPlusBleTmr)

        numberBleTmr = view.findViewById(R.id.numberBleTm)

        btnDisableBLE.setOnClickListener {

            // Disabling BLE stores a timer of 0; unchecking stores 1, which the observer shows as
            // 30 in the timer field.
            if (btnDisableBLE.isChecked) {
                moduleModel.setBleTmr(0)
            } else {
                moduleModel.setBleTmr(1)
            }

        }

        userMaintLayout   = view.findViewById(R.id.userMaintId)
        extraMaintLayout  = view.findViewById(R.id.extraMaintId)
        btnMaintMode      = view.findViewById(R.id.btnActMaintMode)

        btnMaintMode.setOnClickListener {

            // A new masked input is built on each click, since a view that already has a parent
            // cannot be added to a second dialog.
            val input = EditText(requireContext()).apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                hint = "Enter password"
            }

            // The button toggles: if either maintenance layout is showing, both are hidden and the
            // label reset without asking for a password.
            if((extraMaintLayout.visibility == View.VISIBLE) || (userMaintLayout.visibility == View.VISIBLE)){
                // Si le mode maintenance est déjà activé, le désactiver
                extraMaintLayout.visibility = View.GONE
                userMaintLayout.visibility = View.GONE
                btnMaintMode.setText(R.string.activateMaintModeTxt)
                return@setOnClickListener

            }

            // setCancelable(false) keeps back presses and outside taps from closing the dialog, so
            // it ends only through its two buttons.
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.passwordTitle)
                .setMessage(R.string.enterPasswordTxt)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(R.string.Valid) { dialog, _ ->

                    val enteredPassword = input.text.toString()

                    // The entered text is compared with two fixed strings; each one reveals a
                    // different layout and switches the button to its deactivate label.
                    if (enteredPassword == "<USER_MAINT_PASSWORD>") {

                        userMaintLayout.visibility = View.VISIBLE
                        (activity as? BleOperationsActivity)?.run { showBottomMessage(MSG_INFO, "Mode maintenance utilisateur autorisé") }
                        btnMaintMode.setText(R.string.deactivateMaintModeTxt)

                    } else if (enteredPassword == "<EXTRA_MAINT_PASSWORD>") {

                        extraMaintLayout.visibility = View.VISIBLE
                        (activity as? BleOperationsActivity)?.run { showBottomMessage(MSG_INFO, getString(R.string.okMaintModeTxt)) }
                        btnMaintMode.setText(R.string.deactivateMaintModeTxt)

                    } else {

                        (activity as? BleOperationsActivity)?.run { showBottomMessage(MSG_ERROR, getString(R.string.wrongPassword)) }
                        // A wrong password hides only the extra layout and leaves the button label
                        // as it was.
                        extraMaintLayout.visibility = View.GONE

                    }

                    dialog.dismiss()

                }
                .setNegativeButton(R.string.Cancel) { dialog, _ ->
                    dialog.cancel()
                }
                .show()

        }

        btnMinusBleTmr.setOnClickListener {

            // One step changes the model value by 1, which the field shows as 30, e.g. 4 (shown as
            // 120) becomes 3 (shown as 90).
            moduleModel.incBleTmr(-1)

        }

        btnPlusBleTmr.setOnClickListener {

            moduleModel.incBleTmr(1)

        }

        btnEnThread    = view.findViewById(R.id.enThread)
        btnEnThread.setOnClickListener {

            if (btnEnThread.isChecked) {
                moduleModel.setEnThread(true)
            } else {
                moduleModel.setEnThread(false)
            }

        }

        btnLogImage    = view.findViewById(R.id.logImage)
        btnLogImage.setOnClickListener {

            if (btnLogImage.isChecked) {
                moduleModel.set_log_image(true)
            } else {
                moduleModel.set_log_image(false)
            }

        }

        btnEnIdent = view.findViewById(R.id.enIdent)
        btnEnIdent.setOnClickListener {

            if (btnEnIdent.isChecked) {
                moduleModel.setEnIdent(true)
            } else {
                moduleModel.setEnIdent(false)
            }

        }

        btnEnNeighbours = view.findViewById(R.id.enNeighbours)
        btnEnNeighbours.setOnClickListener {
            if (btnEnNeighbours.isChecked) {
                moduleModel.setEnNeighbours(true)
                // Turning neighbours on also turns thread on; turning neighbours off leaves thread
                // as it is.
                moduleModel.setEnThread(true)
            } else {
                moduleModel.setEnNeighbours(false)
            }
        }

        rightSnTextView = view.findViewById(R.id.snRightTextView)
        leftSnTextView = view.findViewById(R.id.snLeftTextView)
        pinCodeNumber = view.findViewById(R.id.pinCodeNumber)
        numberBleTmr = view.findViewById(R.id.numberBleTm)

        // The serial number watchers call a setter only when the text differs from the model, so
        // text the observer writes with setText already matches and is not sent back, which keeps
        // the two from looping.
        rightSnTextView.addTextChangedListener(object : TextWatcher {

            // It triggers when the text changes
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Called when the text changes
                if (moduleModel.moduleData.value?.rightSn != s.toString()) {
                    moduleModel.setRSN(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        // Same guard as the right serial number, against the model's leftSn.
        leftSnTextView.addTextChangedListener(object : TextWatcher {

            // It triggers when the text changes
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Called when the text changes
                if (moduleModel.moduleData.value?.leftSn != s.toString()) {
                    moduleModel.setLSN(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        pinCodeNumber.addTextChangedListener(object : TextWatcher {

            // It triggers when the text changes
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Called when the text changes
                if (moduleModel.moduleData.value?.pinCode != s.toString()) {

                    // The check runs on every change, so the model receives a code only once the
                    // field holds six digits, e.g. "123456"; text such as "123" on the way opens
                    // the dialog.
                    val currentPinCode = s.toString()
                    // A typed PIN that is not exactly six digits shows the error dialog and
                    // returns before the model is updated.
                    if (!currentPinCode.matches(Regex("\\d{6}"))) {

                        val errorFormatTitle = "BLE PIN code"
                        AlertDialog.Builder(requireContext())
                            .setTitle(errorFormatTitle)
                            .setMessage(R.string.errorFormatPinCodeMsg)
                            .setPositiveButton(R.string.Valid) { dialog, _ ->

                                dialog.dismiss()

                            }.show()

                        return

                    }

                    moduleModel.setPinCode(s.toString())

                }

            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        numberBleTmr.addTextChangedListener(object : TextWatcher {

            // It triggers when the text changes
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Called when the text changes; ignored while the field holds no number
                val newBleTmr = s.toString().toIntOrNull() ?: return
                // The field shows the model value times 30, so it is compared on that scale and
                // divided by 30 when stored. When the observer writes "120" for a model value of
                // 4, this test is false and nothing is written back to the model.
                if (moduleModel.moduleData.value?.bleTmr?.times(30) != newBleTmr) {
                    // Integer division drops the remainder: typing 95 stores 3, and the observer
                    // then rewrites the field as 90.
                    moduleModel.setBleTmr(newBleTmr / 30)
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        // Puts a fixed mask in the model before observing; the observer never copies pinCode into
        // pinCodeNumber, so that field keeps only what the user types.
        moduleModel.setPinCode("******")

        // Prepare observed model values
        // moduleData Model update
        moduleModel.moduleData.observe(viewLifecycleOwner) { data ->

            KyLog.d("ModuleFragment moduleData: $data")
            // Horloge
            yearView.setText(data.year_val)
            // The observer is bound to viewLifecycleOwner, so it stops with the view; the clock
            // fields are rewritten on every update without a comparison, which replaces any edit
            // in them.
            monthView.setText(data.month_val)
            dayView.setText(data.day_val)
            hourView.setText(data.hour_val)
            minView.setText(data.min_val)
            secView.setText(data.sec_val)
            // Rewritten only when the number differs, e.g. model 3 with the field holding "90" is
            // left alone, so setText does not reset the cursor while the user types.
            if (numberBleTmr.text.toString().toIntOrNull() != (data.bleTmr * 30)) {
                numberBleTmr.setText((data.bleTmr * 30).toString())
            }

            snTextView.text = data.sn
            versFwTextView.text = data.versFw
            // Three decimals in the default locale, e.g. 3.7 shows as "3.700", or "3,700" where a
            // comma is the decimal mark.
            vbatTextView.text = String.format(Locale.getDefault(), "%.3f", data.vbat)

            btnLogImage.isChecked = data.log_image
            btnLogImage.invalidate()

            btnEnThread.isChecked = data.en_thread
            btnEnThread.invalidate()

            btnEnNeighbours.isChecked = data.en_neigbours
            btnEnNeighbours.invalidate()

            btnEnIdent.isChecked = data.enIdent
            btnEnIdent.invalidate()

            // Compared first so setText runs only on a real change, which keeps the cursor in
            // place and lets the watcher's own guard skip the echo.
            if (leftSnTextView.text.toString() != data.leftSn) {
                leftSnTextView.setText(data.leftSn)
            }
            if (rightSnTextView.text.toString() != data.rightSn) {
                rightSnTextView.setText(data.rightSn)
            }

            // Product "ASTRO" always hides the neighbour section; for any other product it is
            // shown only while neighbours are enabled.
            if (data.product == "ASTRO") {

                val controlSection = view.findViewById<LinearLayout>(R.id.controlNeighbourSection)
                controlSection.visibility = View.GONE

            } else {

                if (data.en_neigbours) {
                    val controlSection = view.findViewById<LinearLayout>(R.id.controlNeighbourSection)
                    controlSection.visibility = View.VISIBLE
                } else {
                    val controlSection = view.findViewById<LinearLayout>(R.id.controlNeighbourSection)
                    controlSection.visibility = View.GONE
                }

            }

            btnEnFlash.isChecked = data.enFlash
            btnEnFlash.invalidate()

            btnEnLowerPower.isChecked = data.enLowerPower
            btnEnLowerPower.invalidate()

        }

    }

    // Fonction de conversion d'une date en heures décimales
    fun dateToDoubleHours(date: Date): Double {

        // Converts a Date to the time of day in decimal hours in the default time zone, dropping
        // the date and milliseconds, e.g. 13:30:36 gives 13 + 0.5 + 0.01 = 13.51.
        val calendar = Calendar.getInstance()
        calendar.time = date

        val hours = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val seconds = calendar.get(Calendar.SECOND)

        return hours + (minutes / 60.0) + (seconds / 3600.0)

    }

}
