/*
 * Holds the app's config.json content as one JsonRoot inside LiveData, so each change reaches
 * observers of jsonData as a new object. setJsonData swaps in a whole root. Every update method
 * rebuilds the root with one nested section replaced, and the other sections stay the same objects
 * as in the previous value. All writes go through LiveData's value setter, so they must be made on
 * the main thread. When the stored value is null, the update methods leave it null.
 */
package com.cylania.strigoosetupapp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * View model containing the logic of the application
 */
class ConfigJsonModel : ViewModel() {

    //Variable containing the config.json content
    private val _jsonData = MutableLiveData(JsonRoot())
    /**
     * Read-only alias of the same LiveData, so screens can observe the config but only this model
     * writes it.
     */
    val jsonData: LiveData<JsonRoot> = _jsonData
    /**
     * Replaces the whole tree at once, for example after a config has been parsed. Observers are
     * notified even if the new content equals the old.
     */
    fun setJsonData(data:JsonRoot){
        _jsonData.value =  data
    }

    //Functions updating the value of the json object
    //Each of these functions uses the same structure:
    //-Copy the current version of the jsonData
    //-Update only the necessary field of the data
    //-Update the jsonData with the updated copy
    fun updateCommentaire(newComment:String) {
        // With the safe call, a null value makes copy return null, so the value stays null.
        _jsonData.value = _jsonData.value?.copy(
            _commentaire = newComment
        )
    }

    /**
     * The given list becomes excludedZones as it is, with no sorting, deduplication or range
     * check.
     */
    fun updateExcludedZone(valData:List<Int>){
        // The check reads the public alias, which is the same object as _jsonData, so the non-null
        // assertions below hold for calls made on one thread.
        if(jsonData.value != null) {
            _jsonData.value = _jsonData.value!!.copy(
                image = _jsonData.value!!.image.copy(excludedZones = valData)
            )
        }
    }

    fun updateCropPosition(valData: Int){
        if(jsonData.value != null) {
            _jsonData.value = _jsonData.value!!.copy(
                image = _jsonData.value!!.image.copy(cropPosition = valData)
            )
        }
    }

    /**
     * No bound is enforced, so 0 or negative values are stored as given.
     */
    fun updateDetection(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                detection = _jsonData.value!!.detection.copy(timeOnDetectionInS = valData)
            )
        }
    }

    /**
     * This method and the four after it each change one lightPower field and keep powerMode and
     * the other levels unchanged.
     */
    fun updatePowerMode(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                lightPower = _jsonData.value!!.lightPower.copy(powerMode = valData)
            )
        }
    }

    fun updateSLF(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                lightPower = _jsonData.value!!.lightPower.copy(pwrStandbyLowFreq = valData)
            )
        }
    }

    fun updateDLF(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                lightPower = _jsonData.value!!.lightPower.copy(pwrDetectLowFreq = valData)
            )
        }
    }

    fun updateSHF(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                lightPower = _jsonData.value!!.lightPower.copy(pwrStandbyHighFreq = valData)
            )
        }
    }

    fun updateDHF(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                lightPower = _jsonData.value!!.lightPower.copy(pwrDetectHighFreq = valData)
            )
        }
    }

    /**
     * Sunset and sunrise offsets both live in lightOffset, and each setter leaves the other offset
     * untouched.
     */
    fun updateSunset(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                lightOffset = _jsonData.value!!.lightOffset.copy(sunsetOffset = valData)
            )
        }
    }

    fun updateSunrise(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                lightOffset = _jsonData.value!!.lightOffset.copy(sunriseOffset = valData)
            )
        }
    }

    /**
     * Each period is split into an hour field and a minute field. Setting 1 h 30 therefore needs
     * updateHLF(1) and then updateMLF(30), which emits two separate values.
     */
    fun updateHLF(valData:Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                periods = _jsonData.value!!.periods.copy(hourLowFreq = valData)
            )
        }
    }

    fun updateMLF(valData:Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                periods = _jsonData.value!!.periods.copy(minLowFreq = valData)
            )
        }
    }

    fun updateHIF(valData:Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                periods = _jsonData.value!!.periods.copy(hourHighFreq = valData)
            )
        }
    }

    fun updateMIF(valData:Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                periods = _jsonData.value!!.periods.copy(minHighFreq = valData)
            )
        }
    }

    /**
     * zone holds franceZone, timeZone and seasonalTimeChange, and each of the next three setters
     * changes exactly one of them.
     */
    fun updateFranceZone(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                zone = _jsonData.value!!.zone.copy(franceZone = valData)
            )
        }
    }

    fun updateTimeZone(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                zone = _jsonData.value!!.zone.copy(timeZone = valData)
            )
        }
    }

    fun updateSeasonal(valData: Boolean){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                zone = _jsonData.value!!.zone.copy(seasonalTimeChange = valData)
            )
        }
    }

    /**
     * Both log setters write flags into the same log section.
     */
    fun updateLogDetect(valData: Boolean){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                log = _jsonData.value!!.log.copy(logDetectionFlag = valData)
            )
        }
    }

    fun updateLogImage(valData: Boolean){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                log = _jsonData.value!!.log.copy(dbgImageFlag = valData)
            )
        }
    }

    /**
     * Stores an index, not a duration. Nothing here maps the index to a fade time.
     */
    fun updateFadeTime(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                fadeTime = _jsonData.value!!.fadeTime.copy(fadeTimeIndex = valData)
            )
        }
    }

    /**
     * height is written into the situation section.
     */
    fun updateHeight(valData: Int){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                situation = _jsonData.value!!.situation.copy(height = valData)
            )
        }
    }

    /**
     * The string is passed positionally, so it replaces the first constructor parameter of
     * module's class, whatever that field is named.
     */
    fun updateProduct(valData: String){
        if(jsonData.value != null){
            _jsonData.value = _jsonData.value!!.copy(
                module = _jsonData.value!!.module.copy(valData)
            )
        }
    }

}
