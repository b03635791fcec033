package com.cylania.strigoosetupapp

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.cylania.strigoosetupapp.ble.ConnectionManager
import com.cylania.strigoosetupapp.databinding.ActivityBleOperationsBinding
import kotlinx.coroutines.launch

class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityBleOperationsBinding

    private lateinit var imgStrgVers: ImageView
    private lateinit var lumiereLayout: LinearLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var radioGroup: RadioGroup
    private lateinit var radioPage1: RadioButton
    private lateinit var radioPage2: RadioButton
    private lateinit var radioPage3: RadioButton
    private lateinit var radioPage4: RadioButton
    private lateinit var progressBar: ProgressBar
    private lateinit var hOverlay: LinearLayout
    private lateinit var hProgressBar: ProgressBar
    private lateinit var hProgressBarTitle: TextView
    private lateinit var btnSetConfig: Button
    private var askPwrMinConfirmation: Boolean = false


    internal val horlogeModel: HorlogeModel by viewModels()
    internal val lumiereModel: LumiereModel by viewModels()
    private val imageModel: ImageModel by viewModels()
    internal val moduleModel: ModuleModel by viewModels()
    private val jsonModel: ConfigJsonModel by viewModels()

    val cmdList = mutableListOf<CmdHandler>()

    /**
     * Throws if the intent lacks EXTRA_DEVICE, on first access rather than at creation.
     */
    private val device: BluetoothDevice by lazy {
        requireNotNull(intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE))
    }
    /**
     * Starts empty and is exposed as a read-only Map.
     */
    private val characteristicProperties: Map<BluetoothGattCharacteristic, List<CharacteristicProperty>> by lazy {
        mutableMapOf<BluetoothGattCharacteristic, List<CharacteristicProperty>>()
    }


    private enum class CharacteristicProperty {
        Readable,
        Writable,
        WritableWithoutResponse,
        Notifiable,
        Indicatable;

        /**
         * User-facing label for the action each property allows.
         */
        val action
            get() = when (this) {
                Readable -> "Read"
                Writable -> "Write"
                WritableWithoutResponse -> "Write Without Response"
                Notifiable -> "Toggle Notifications"
                Indicatable -> "Toggle Indications"
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConnectionManager.registerListener(connectionEventListener)
        KyLog.d("Registered BLE listener")
        // Bond-state listening is switched off in handleBackPressed only when teardown fails.
        ConnectionManager.listenToBondStateChanges(this, true)

        onBackPressedDispatcher.addCallback(this) { handleBackPressed() }

        binding = ActivityBleOperationsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            setTitle(getString(R.string.astro_title))
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.imgStrgVers = findViewById(R.id.imgStrgVers)
        this.lumiereLayout = findViewById(R.id.lumiereLayout)
        this.viewPager = findViewById(R.id.viewPager)
        this.radioGroup = findViewById(R.id.btnMainGroup)
        this.radioPage1 = findViewById(R.id.btnLumiere)
        this.radioPage2 = findViewById(R.id.btnImage)
        this.radioPage3 = findViewById(R.id.btnHorloge)
        this.radioPage4 = findViewById(R.id.btnModule)
        // Keeps one page on each side of the current one alive.
        viewPager.offscreenPageLimit = 1
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Page indices 0 to 3 match the four radio buttons; the page callback below keeps
                // them in step in the other direction.
                R.id.btnLumiere -> { viewPager.setCurrentItem(0); btnSetConfig.isEnabled = true }
                R.id.btnImage -> { viewPager.setCurrentItem(1); btnSetConfig.isEnabled = true }
                R.id.btnHorloge -> { viewPager.setCurrentItem(2); btnSetConfig.isEnabled = true }
                R.id.btnModule -> { viewPager.setCurrentItem(3); btnSetConfig.isEnabled = true }
            }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Synchronize the radio button with the current page
                when (position) {
                    0 -> radioPage1.isChecked = true
                    1 -> radioPage2.isChecked = true
                    2 -> radioPage3.isChecked = true
                    3 -> radioPage4.isChecked = true
                }
                // mark every model as changed
                horlogeModel.setOnChange(true)
                lumiereModel.setOnChange(true)
                imageModel.setOnChange(true)
                moduleModel.setOnChange(true)
            }
        })
        lifecycleScope.launch {
            viewPager.adapter = ViewPagerAdapter(this@BleOperationsActivity)
            // Characteristics are reloaded only if the manager already holds a GATT for this
            // device.
            ConnectionManager.gattOfDevice(device)?.let { reloadCharacteristics(it) }
        }
        radioPage1.isChecked = true
        progressBar = findViewById(R.id.progressBar)
        hOverlay = findViewById(R.id.horProgressOverlay)
        hProgressBar = findViewById(R.id.horProgressBar)
        hProgressBarTitle = findViewById(R.id.horProgressTitle)
        btnSetConfig = findViewById(R.id.btnSetConfig)
        findViewById<ImageView>(R.id.btnInfo).setOnClickListener {
            val messageWihtTag = HtmlCompat.fromHtml(getString(R.string.infoMsgStr), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            val okBtnStr = getString(R.string.closeStr)
            showOrUpdateDialog("Information", messageWihtTag, okBtnStr)
        }

        moduleModel.moduleData.observe(this) {
            // For ASTRO the Lire button is hidden and the lower power bound is set to 0.
            // lumiereData must already be set or the forced unwrap throws.
            if (it.product == "ASTRO") {
                binding.btnLire.visibility = View.GONE
                // remove lower power for astro
                lumiereModel.lumiereData.value!!.minPwr = 0
            }
        }

        lumiereModel.lumiereData.observe(this) {
            // Assumes moduleData already holds a value whenever lumiereData emits; if it is still
            // null this throws.
            val moduleData = moduleModel.moduleData.value!!
            val product = moduleData.product
            if (product == "STRIGOO_110") {
                // Prompts only after both shf and slf power values have been above 25 once, so the
                // first load of an already low value shows no dialog. The flag turns false when
                // the dialog is confirmed and is re-armed once both values rise above 25 again.
                if (askPwrMinConfirmation && (it.pwrshf <= 25 || it.pwrslf <= 25)) {
                    showOrUpdateDialog(getString(R.string.Confirm), getString(R.string.msgPwrMinTooLow), function = {
                        askPwrMinConfirmation = false
                    })
                } else if ((it.pwrshf > 25) && (it.pwrslf > 25)) {
                    askPwrMinConfirmation = true
                }
            } else if (product == "STRIGOO_100") {
                // Same rule as STRIGOO_110, but only pwrshf is checked for this product.
                if (askPwrMinConfirmation && it.pwrshf <= 25) {
                    showOrUpdateDialog(getString(R.string.Confirm), getString(R.string.msgPwrMinTooLow), function = {
                        askPwrMinConfirmation = false
                    })
                } else if (it.pwrshf > 25) {
                    askPwrMinConfirmation = true
                }
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        binding.btnGetConfig.setOnClickListener(this)
        binding.btnSetConfig.setOnClickListener(this)
        binding.btnLire.setOnClickListener(this)
        // All three action buttons start hidden and only their click handlers are wired here.
        binding.btnGetConfig.visibility = View.GONE
        binding.btnSetConfig.visibility = View.GONE
        binding.btnLire.visibility = View.GONE
        binding.btnGoNormal.setOnClickListener(this)
        showProgress("Connexion...")
        val handler = Handler(Looper.getMainLooper())
        // pairing_process runs on the main looper 500 ms after post-create, while the
        // "Connexion..." progress is showing.
        handler.postDelayed({
            pairing_process()
        }, 500)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            // Up navigation only tears down the connection; it does not unregister listeners or
            // finish here.
            ConnectionManager.teardownConnection(device)
            true
        }

        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    private fun handleBackPressed() {
        // Only the failure path unregisters listeners and finishes here; when teardown succeeds
        // the activity stays open at this point.
        if (!ConnectionManager.teardownConnection(device)) {
            KyLog.d("BLE: Failed to teardown connection. Force end.")
            ConnectionManager.listenToBondStateChanges(this, false)
            ConnectionManager.unregisterListener(connectionEventListener)
            finish()
        }
    }

}
