/*
 * Shows a bundled street image behind a 16-column by 12-row grid of tappable cells, where the user
 * marks cells and shifts a horizontal crop overlay up or down. onViewCreated hands the decoded
 * bitmap to the activity-scoped ImageModel, builds the cells and wires the crop buttons. Cell taps
 * and crop buttons only change ImageModel state. The imageData observer then moves the overlay,
 * updates the offset label and calls dispGrid to repaint every cell from the model. When
 * ModuleModel reports product "ASTRO", the image layout is hidden and a disabled-option text is
 * shown instead.
 */
package com.cylania.strigoosetupapp

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import java.util.Locale

// the fragment initialization parameters
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ImageFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ImageFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    private lateinit var overlayCrop:View
    private lateinit var btnCropUp: Button
    private lateinit var btnCropDown: Button

    private var overlayY = 0f // pos of cropping (vertical)

    private lateinit var gridLayout: GridLayout
    /**
     * Stays 0 until the posted callback measures the grid; the imageData observer checks it before
     * moving the overlay.
     */
    private var grid_height=0 //px

    /**
     * Both models are scoped to the host activity, so other fragments of that activity share the
     * same instances.
     */
    private val imageModel: ImageModel by activityViewModels()
    private val moduleModel: ModuleModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load the image from resources
        val bitmapOrig = BitmapFactory.decodeResource(requireContext().getResources(), R.drawable.streetcapture)
        imageModel.setBitmap(bitmapOrig)

        gridLayout = view.findViewById(R.id.gridImage)
        // Posting defers the read until after layout, when getHeight returns the measured size
        // rather than 0.
        gridLayout.post {

            grid_height=gridLayout.getHeight()
            // Passes the current offset back to setCropPos so the overlay can be placed now that
            // the height is known; does nothing if imageData has no value yet.
            imageModel.imageData.value?.let {
                imageModel.setCropPos(it.offsetPos)
            }

            KyLog.d("GridLayout height = $grid_height px")
        }
        overlayCrop=view.findViewById(R.id.overlayCrop)

        btnCropUp = view.findViewById(R.id.cropUp)
        btnCropDown = view.findViewById(R.id.cropDown)

        btnCropUp.setOnClickListener {
            // A negative step moves the crop up and a positive step moves it down, one grid
            // half-row per step.
            imageModel.incCropPos(-1)
        }
        btnCropDown.setOnClickListener {
            imageModel.incCropPos(1)
        }


        // Set up grid
        for (j in 1..12) {
            for (i in 1..16) {

                val button = TextView(requireContext())
                // Key is 1-based column times 100 plus 1-based row, for example i=3, j=2 gives
                // 302; rows never exceed 12, so keys cannot collide.
                val cellKey = i*100+j

                button.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.gridimage_border_unsel))

                // Cell click listener toggles the cell's selection
                button.setOnClickListener {
                    // swap the presence of the cell in the exclusion list
                    val row=j-1
                    val col=i-1
                    // Selection is stored twice, by zero-based row/col and by cellKey; the tap
                    // colour reads isCellSelected while dispGrid reads isExcluded, so both toggles
                    // must stay paired.
                    imageModel.toggleCell(row,col)
                    imageModel.toggleExclCell(cellKey)

                    if (imageModel.isCellSelected(row,col)) {
                        button.setBackgroundResource(R.drawable.gridimage_border_sel)
                    } else {
                        button.setBackgroundResource(R.drawable.gridimage_border_unsel)
                    }


                    KyLog.d("Tapped square: ${cellKey}")
                }

                // Set layout parameters for the cell
                val params = GridLayout.LayoutParams()
                // Zero size with weight 1 in both specs makes every cell an equal share of the
                // grid's width and height.
                params.width = 0
                params.height = 0
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                params.setMargins(0,0,0,0)

                // Add cell to GridLayout
                gridLayout.addView(button, params)
            }
        }

        val imData= imageModel.imageData

        imData.observe(viewLifecycleOwner,){
            data->
                KyLog.d("imageData.offsetPos = ${data.offsetPos}")

                val screenWidthDp = resources.configuration.smallestScreenWidthDp
                // Each offset step is half a row (12 rows, 24 steps); for example, grid_height 480
                // and offset 3 give translationY 60 px.
                if (grid_height != 0) {
                    // Move the crop overlay by 1/24 of the grid height per offset step
                    overlayCrop.translationY = grid_height / 24f * data.offsetPos

                } else {
                    overlayCrop.translationY = 0f // grid height not measured yet
                }


                val textCrop = view.findViewById<TextView>(R.id.textCrop)
                textCrop.text =  String.format(Locale.getDefault(), "Offset : %d", data.offsetPos)

            dispGrid()
        }

        moduleModel.moduleData.observe(viewLifecycleOwner,){
            data->
                if(data.product=="ASTRO") {
                    view.findViewById<ConstraintLayout>(R.id.layoutImage).isVisible = false
                    view.findViewById<TextView>(R.id.disabledOptionText).isVisible = true
                }

        }

    }

    /**
     * Sets the model's current bitmap as the grid background, then recolours all 192 cells from
     * the exclusion set. This reverses any tap colour that disagrees with isExcluded.
     */
    fun dispGrid(){
        val data = imageModel.imageData.value
        val backImg = BitmapDrawable(resources, data?.bitmap)
        // Null once the fragment's view is gone; every later grid call is then skipped.
        val grid=view?.findViewById<GridLayout>(R.id.gridImage)

        grid?.background = backImg

        for (j in 1..12) {
            for (i in 1..16) {
                val cellKey = i*100+j
                // Cells were added row by row with 16 per row, so i=3, j=2 maps to child index 17.
                val cellPos = (j - 1) * 16 + (i - 1)
                var child = grid?.getChildAt(cellPos)
                if (imageModel.isExcluded(cellKey)) {

                    child?.setBackgroundResource(R.drawable.gridimage_border_sel)

                } else {
                    child?.setBackgroundResource(R.drawable.gridimage_border_unsel)
                }
            }
        }

    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ImageFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ImageFragment().apply {
                // onCreate reads these keys back into param1 and param2.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
