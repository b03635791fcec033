package com.cylania.strigoosetupapp

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cylania.strigoosetupapp.ble.ConnectionManager
import java.io.File
import java.security.MessageDigest
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {

    private var isBonded: Boolean = false

    lateinit var wrAppRxCharacteristic: BluetoothGattCharacteristic

    private lateinit var hOverlay: LinearLayout
    private lateinit var hProgressBar: ProgressBar
    private lateinit var hProgressBarTitle: TextView
    private lateinit var progressBar: ProgressBar

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Start a one-shot timer. If the timer timeout is reached
     * the task will hide the progress bar of the data transfer. Generally in case of transport failure*
     */
    private fun startTimeoutProgressTask() {
        // Each Timer owns its own thread, so the previous one is cancelled before a new one is
        // created; otherwise an old task could still fire and report a timeout.
        cancelTimeoutProgressTask()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                // Since we're in background thread, get access to parent activity
                // in order to hide the progress bar, error message and put state to idle
                this@BleOperationsActivity.runOnUiThread(java.lang.Runnable {
                    val rl: LinearLayout = hOverlay
                    // If the overlay was already hidden by a finished transfer, the timeout does
                    // nothing and shows no error.
                    if (rl.visibility == View.VISIBLE) {
                        rl.visibility = View.GONE
                        stateWaitingJson = false
                        stateWaitingImg = false
                        showBottomMessage(MSG_ERROR, getString(R.string.msgTransferTimeout))
                    }
                })
            }
        }
        // One-shot, 30000 ms after the last start or restart.
        timer?.schedule(timerTask, 30000L)
    }

    /**
     * Stop the timout timer and cancel the associated task
     */
    private fun cancelTimeoutProgressTask() {
        timerTask?.cancel();
        timer?.cancel();
        timer = null;
        timerTask = null;
    }

    /**
     * Show progress bar with message
     * @param[message] the overlay message displayed
     */
    private fun showProgress(message: String) {
        runOnUiThread {
            startTimeoutProgressTask()
            hProgressBarTitle.text = message
            // Put the value
            hProgressBar.progress = 0
            hOverlay.visibility = View.VISIBLE
        }
    }

    /**
     * Update the transfer progress
     * @param[progress] the percentage of data transferred/received (0-100%)
     */
    private fun updateProgress(progress: Int) {
        runOnUiThread {
            // Put the value
            hProgressBar.progress = progress
            // Restarting the timer on every fragment makes the 30 s timeout measure silence
            // between fragments, not the length of the whole transfer.
            cancelTimeoutProgressTask();
            startTimeoutProgressTask();
        }
    }

    /**
     * Hide the progress bar
     */
    private fun hideProgress() {
        runOnUiThread {
            hOverlay.visibility = View.GONE;
            // Cancelling here keeps a pending timeout from showing a transfer error after a
            // successful end.
            cancelTimeoutProgressTask();
        }
    }

    private var nbXferRcvData: Int = 0
    private var partialXferRcvData: Int = 0
    private var remainingXferRcvData: Int = 0
    private var totalXferRcvExpected: Int = 0

    /**
     * Fixed capacity for any received transfer; validation rejects larger totals.
     */
    private var imgArray: ByteArray = ByteArray(264000)
    private var stateWaitingImg = false
    private var stateWaitingJson = false

    /**
     * Starts a **10-second loop* to send PING commands.
     */
    private fun startPingTask() {
        lifecycleScope.launch {
            // Bound to lifecycleScope, so the loop stops when the activity is destroyed. The first
            // PING goes out at once, then one every 10 s.
            while (true) {
                sendPing()
                delay(10_000)
            }
        }
    }

    /**
     * Send PING when asked
     */
    private fun sendPing() {
        KyLog.d("Action executed at ${System.currentTimeMillis()}")
        val pingMsg = "PING".toByteArray()       // Ping message value
        ConnectionManager.writeCharacteristic(
            device,
            wrAppRxCharacteristic,
            pingMsg,
        );
    }

    /**
     * Set the default configuration values for the module
     */
    private fun setDefaultFactory() {
        // Start and end of the low period are decimal hours, 22.0 to 5.0, so the period crosses
        // midnight.
        horlogeModel.setFranceZone(0)
        horlogeModel.setSunTime(19.0, 7.0)
        horlogeModel.setStartLowAtt(22.0)
        horlogeModel.setEndLowAtt(5.0)
        horlogeModel.setSunsetOff(10)
        horlogeModel.setSunriseOff(-10)
        horlogeModel.setTimezone(1)

        //Update UI
        progressBar.setVisibility(View.GONE);

    }


    suspend fun awaitBond(): Boolean = suspendCancellableCoroutine<Boolean> { cont ->
        // Only resume if bonding completed
        if (isBonded) {
            cont.resume(true) { }
        }
    }

    /**
     * Pairing process so that if it is not bounded, it is bounderd.
     */
    private fun pairing_process() {
        KyLog.d("BLE: Bonding request");
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without BLUETOOTH_CONNECT nothing is requested and no callback follows.
            return
        }

        // Reset first so a stale true from an earlier device or session never counts as bonded.
        isBonded = false // mark as unbonded before starting
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            // Already bonded
            // trigger your EN_RDGAP reading here
            KyLog.d("BLE: Already bonded")
            // Posted on the main looper, so readGapName runs on the UI thread one second later.
            Handler(Looper.getMainLooper()).postDelayed({
                readGapName()
            }, 1000)

        } else {
            // Not bonded → start bonding
            KyLog.d("BLE: Not bonded \u2192 start bonding")
            device.createBond()
        }
    }

    /**
     * Get product Info when command mode is activated in the module
     */
    private fun getProductInfo() {
        KyLog.i("BLE: Get Product Info");
        var cmdList = arrayOf("CMD_MODE", "PING", "RD_SN", "RD_VERSFW") // command list

        lifecycleScope.launch {
            // Send each command of the list to the module
            for (cmd in cmdList) {
                ConnectionManager.writeCharacteristic(
                    device,
                    wrAppRxCharacteristic,
                    cmd.toByteArray(),
                )
            }
        }
    }

    private fun getConfigMode() {
        KyLog.d("Get CONFIG MODE");
        var cmdList = arrayOf(
            "CMD_MODE",
            "PING",
            "RDTIME",
            "RD_POS",
            "RD_SN",
            "RD_VBAT",
            "RD_VERSFW",
            "RD_MODE"
        ); // command list
        lifecycleScope.launch {
            // Send each command of the list to the module
            for (cmd in cmdList) {
                ConnectionManager.writeCharacteristic(
                    device,
                    wrAppRxCharacteristic,
                    cmd.toByteArray(),
                )
            }
        }


    }

    //extract json from string with header

    fun extractUntilNewline(data: ByteArray): ByteArray {
        // The newline itself is excluded.
        val newlineIndex = data.indexOf('\n'.code.toByte())
        return if (newlineIndex != -1) {
            data.copyOfRange(0, newlineIndex)
        } else {
            // This returns the same array instance, not a copy.
            data // If no newline is found, return the whole array
        }
    }

    var MSG_INFO: Int = 0
    val MSG_ERROR: Int = 1
    var normalCfgOngoing: Boolean = false
    var extraCfgOngoing: Boolean = false

    fun showBottomMessage(mode: Int, message: String) {
        val messageFrame = findViewById<FrameLayout>(R.id.messageFrame)
        val messageText = findViewById<TextView>(R.id.messageText)
        // A mode other than MSG_INFO or MSG_ERROR leaves the background color unchanged.
        if (mode == MSG_INFO) messageFrame.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorBlueKY
            )
        )
        if (mode == MSG_ERROR) messageFrame.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorError
            )
        )
        messageText.setText(message)

        // Make it visible
        messageFrame.visibility = View.VISIBLE

        // Animate it into view
        messageFrame.animate()
            .translationY(0f)
            .setDuration(300)
            .withEndAction {
                // Keep it visible for 5 seconds, then hide
                messageFrame.postDelayed({
                    // Slides down by its own height before being hidden, so the next call slides
                    // in from below.
                    messageFrame.animate()
                        .translationY(messageFrame.height.toFloat())
                        .setDuration(300)
                        .withEndAction {
                            messageFrame.visibility = View.GONE
                        }
                        .start()
                }, 5000)
            }
            .start()
    }

    //Compare the calculated checksum vercus the received one
    private fun compareChecksum(data: ByteArray, expected: String): Boolean {
        // Hex-encoded SHA-256 digest
        val digest = MessageDigest.getInstance("SHA-256").digest(data)
        // Lowercase hex, two characters per byte, giving 64 characters for SHA-256.
        val calculated = digest.joinToString("") { "%02x".format(it) }
        KyLog.d("chksum rcv: $calculated vs $expected.")
        // The check passes when the digest appears anywhere inside expected, so extra leading
        // characters in expected are tolerated.
        return expected.contains(calculated)  // or ConstantTimeEquals if security critical. contains to remove the first char caused by strncpy of c
    }

    /**
     * Process the data tranfer
     * @param[param] the fragment of data received from strigoo device
     */
    fun processJsonFromStrigoo(param: ByteArray) {

        //Analyse data received
        KyLog.d("Partial: ${partialXferRcvData}, recvd: ${nbXferRcvData}, remianing: ${remainingXferRcvData}, req: ${totalXferRcvExpected}")
        val max_buffer = 100;
        // check that the fragment fits in the receive buffer
        val copyOffset = if (totalXferRcvExpected < max_buffer) 0 else nbXferRcvData
        // Fragments are at most 100 bytes. With a total of 250 and remaining starting at 250, the
        // fragments land at offsets 0, 100 and 200 with lengths 100, 100 and 50, after which
        // remaining is 0. Below 100 the whole payload is expected in a single fragment at offset
        // 0, whatever nbXferRcvData holds.
        val copyLength = when {
            totalXferRcvExpected < max_buffer -> totalXferRcvExpected
            remainingXferRcvData < max_buffer -> remainingXferRcvData
            else -> max_buffer
        }
        // Rejects totals beyond the 264000-byte buffer, fragments shorter than the bytes to copy,
        // and writes that would run past the end of imgArray. The module is answered with KO and
        // the transfer state is reset.
        if (totalXferRcvExpected < 0 || totalXferRcvExpected > imgArray.size ||
            copyOffset < 0 || copyLength < 0 || copyLength > param.size ||
            copyOffset > imgArray.size - copyLength
        ) {
            KyLog.d("Invalid JSON transfer size or offset.")
            stateWaitingJson = false
            remainingXferRcvData = 0
            normalCfgOngoing = false
            hideProgress()
            runOnUiThread {
                showBottomMessage(MSG_ERROR, getString(R.string.msgDwnldJsonKO));
                ConnectionManager.writeCharacteristic(
                    device,
                    wrAppRxCharacteristic,
                    "KO".toByteArray(),
                );
            }
            return
        }
        // copy data received
        if (totalXferRcvExpected < max_buffer) {
            // Single-fragment transfer: this fragment is also the last.
            System.arraycopy(param, 0, imgArray, 0, totalXferRcvExpected)
            //this is also end of img transfer condition
            stateWaitingJson = false
            remainingXferRcvData = 0
            nbXferRcvData = nbXferRcvData + totalXferRcvExpected
        } else if (remainingXferRcvData < max_buffer) {
            System.arraycopy(param, 0, imgArray, nbXferRcvData, remainingXferRcvData)
            //this is also end of img transfer condition
            stateWaitingJson = false
            nbXferRcvData = nbXferRcvData + remainingXferRcvData
            remainingXferRcvData = 0
        } else {
            System.arraycopy(param, 0, imgArray, nbXferRcvData, max_buffer)
            remainingXferRcvData = remainingXferRcvData - max_buffer
            nbXferRcvData = nbXferRcvData + max_buffer
        }

        // update progress bar
        val progressPercent = ((nbXferRcvData * 100f) / totalXferRcvExpected).toInt()
        KyLog.d("Progress: $progressPercent");
        updateProgress(progressPercent);


        KyLog.d("Partial: ${partialXferRcvData}, recvd: ${nbXferRcvData}, remianing: ${remainingXferRcvData}, req: ${totalXferRcvExpected}")

        //update the remaining data need to start with received fragments the received image
        if (remainingXferRcvData <= 0) {

            // you received all data will go back to working mode. image request  done

            stateWaitingJson = false
        }

        if (!stateWaitingJson) {
            KyLog.d("End JSON transfer.");

            // Only the first totalXferRcvExpected bytes belong to this transfer; the rest of
            // imgArray may still hold bytes from an earlier, longer one.
            val jsonString = imgArray.copyOfRange(0, totalXferRcvExpected)
            KyLog.d(String(jsonString));
            normalCfgOngoing = false;
            // While the extra configuration is ongoing, the overlay stays visible.
            if (!extraCfgOngoing) hideProgress()
            storeArrayToJson("config.json", imgArray.copyOfRange(0, totalXferRcvExpected))

            // we are good to populate the data

            if (readJsonFile("config.json")) {
                runOnUiThread {
                    showBottomMessage(MSG_INFO, getString(R.string.msgDwnldJsonOK));
                    ConnectionManager.writeCharacteristic(
                        device,
                        wrAppRxCharacteristic,
                        "OK".toByteArray(),
                    );
                }
            } else {
                runOnUiThread {
                    showBottomMessage(MSG_ERROR, getString(R.string.msgDwnldJsonKO));
                    ConnectionManager.writeCharacteristic(
                        device,
                        wrAppRxCharacteristic,
                        "KO".toByteArray(),
                    );
                }
            }

        }
    }

    /**
     * Populate the data received from Json to the local data
     * @param[parsed] the Json object received and parsed
     */
    fun populateJsonDataToLocal(parsed: JsonRoot) {
        runOnUiThread {
            //Update image data
            imageModel.setExclCellList(parsed.image.excludedZones);
            //Update crop position
            imageModel.setCropPos(parsed.image.cropPosition);
            lumiereModel.setFadetime(parsed.fadeTime.fadeTimeIndex);
            lumiereModel.setPtHeight(parsed.situation.height); // in meters
            lumiereModel.setRDV(parsed.detection.timeOnDetectionInS); // in seconds
            lumiereModel.setPwrMode(parsed.lightPower.powerMode); // to be trasmitted to firmware
            lumiereModel.setPwrDHF(parsed.lightPower.pwrDetectHighFreq);
            lumiereModel.setPwrDLF(parsed.lightPower.pwrDetectLowFreq);
            lumiereModel.setPwrSHF(parsed.lightPower.pwrStandbyHighFreq);
            lumiereModel.setPwrSLF(parsed.lightPower.pwrStandbyLowFreq);

            //Manage miu
            horlogeModel.setStartLowAtt(parsed.periods.hourLowFreq + parsed.periods.minLowFreq / 60.0)
            horlogeModel.setEndLowAtt(parsed.periods.hourHighFreq + parsed.periods.minHighFreq / 60.0)

            horlogeModel.setSunsetOff(parsed.lightOffset.sunsetOffset);
            horlogeModel.setSunriseOff(parsed.lightOffset.sunriseOffset);
            horlogeModel.setFranceZone(parsed.zone.franceZone);
            horlogeModel.setTimezone(parsed.zone.timeZone);
            // The boolean is stored as 1 or 0.
            if (parsed.zone.seasonalTimeChange) {
                horlogeModel.set_seasonal(1)
            } else {
                horlogeModel.set_seasonal(0)
            }

            moduleModel.set_log_image(parsed.log.dbgImageFlag); //get the value at the beginning of the module since does not dramtically change

        }


    }

    /**
     * Read the JSON file from the Android system storage
     * @param[filename] the filename in android system path
     */
    fun readJsonFile(filename: String): Boolean {

        val file = File(filesDir, filename)
        // Read outside the try: a missing or unreadable file throws instead of returning false.
        val jsonString = file.readText()


        val json = Json {
            // Extra keys are ignored, but a missing field with no default still raises
            // SerializationException and gives false.
            ignoreUnknownKeys = true  // will skip fields not present in JSON
        }

        return try {

            populateJsonDataToLocal(json.decodeFromString<JsonRoot>(jsonString));

            // if we reach here, JSON is valid

            true
        } catch (e: SerializationException) {
            // JSON is invalid
            KyLog.d("\u274c Invalid JSON or missing fields: ${e.message}")
            false
        }

    }

    /**
     * Save the jsonArray to android system path with the filename
     * @param[filename] the filename to be saved in
     * @param[jsonArray] the Json array of data received
     */
    fun storeArrayToJson(filename: String, jsonArray: ByteArray) {
        val file = File(filesDir, filename)
        // Overwrites any previous file; the bytes are decoded with the platform default charset,
        // UTF-8 on Android.
        file.writeText(String(jsonArray))
        KyLog.d("storeArrayToJson: ${filesDir.canonicalPath} ${filename}");
    }

}
