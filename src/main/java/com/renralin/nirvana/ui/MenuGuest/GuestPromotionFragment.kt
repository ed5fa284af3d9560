/*
 * Shows a sliding banner of promotion pictures for one index, which comes from the fragment
 * arguments. The promotion list is read as JSON from the guest shared preferences and parsed by
 * Gson into CMPromotion. onViewCreated runs setView before setClick, and setView creates the
 * adapter that setViewSlide fills. When a set has more than one slide, a Timer posts page changes
 * to a main-thread Handler, and onDestroyView cancels that timer. An empty data list shows a
 * warning dialog instead.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuGuest.model.CMPromotion
import com.renralin.nirvana.ui.MenuMerge.adapter.SlidePictureBannerAdapter
import com.renralin.nirvana.utils.Configs
import com.google.gson.Gson
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

import java.util.Timer
import java.util.TimerTask

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class GuestPromotionFragment : Fragment() {

    private lateinit var baseActivity: BaseActivity
    private lateinit var adapter: SlidePictureBannerAdapter

    /**
     * Filled from ARG_PARAM1 in onCreate; setViewSlide reads it with !!, so without arguments the
     * fragment throws once it has data to show.
     */
    private var indexPJType: Int? = null
    /**
     * Only created when the chosen set has more than one slide, so it may still be null when
     * onDestroyView cancels it.
     */
    private var slideTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            indexPJType = it.getInt(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_guest_promotion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        baseActivity = (activity as BaseActivity)

        setView()
        setClick()
    }

    private fun setClick() {
        requireView().findViewById<TextView>(R.id.btnPromotionRegister).setOnClickListener {
            baseActivity.openActivity(GuestRegisterActivity::class.java)
        }
    }

    private fun setView() {
        adapter = SlidePictureBannerAdapter()
        requireView().findViewById<ViewPager2>(R.id.vpSlidePromo).adapter = adapter
        requireView().findViewById<ViewPager2>(R.id.vpSlidePromo).orientation =
            ViewPager2.ORIENTATION_HORIZONTAL

        // Promotion Picture
        var modelString = baseActivity.getSharePreGuest(
            requireActivity(),
            "promotion",
            ""
        )
        var model = Gson().fromJson(modelString, CMPromotion::class.java)
        // indexPJType picks which entry of data supplies the slides shown.
        if (model.data.isNotEmpty())
            setViewSlide(model)
        else
            baseActivity.showDialogTextAlertFinish(
                getString(R.string.dialog_warning),
                getString(R.string.dialog_no_data),
                false
            )
    }

    private fun setViewSlide(model: CMPromotion) {
        requireView().findViewById<LinearLayout>(R.id.blockPromotion).visibility = View.VISIBLE

        adapter.setItem(
            requireActivity(),
            model.data[indexPJType!!].promotion
        )

        if (model.data[indexPJType!!].promotion.size > 1) {
            requireView().findViewById<SpringDotsIndicator>(R.id.dotsIndicator)
                .setViewPager2(requireView().findViewById(R.id.vpSlidePromo))
            // Page 0 is shown first, so the first tick goes to 1; with numPages 3 the ticks show
            // 1, 2, then reset to 0.
            var currentPage = 1
            val numPages = model.data[indexPJType!!].promotion.size
            // Created during onViewCreated on the main thread, so it posts to the main looper; the
            // TimerTask runs on the timer's own thread and must not touch the view directly.
            val handler = Handler()
            val updatePage = Runnable {
                if (currentPage == numPages) {
                    currentPage = 0
                }
                // requireView throws IllegalStateException once the view is gone, which a tick
                // already posted before the timer was cancelled can hit; the catch drops that
                // tick.
                try {
                    requireView().findViewById<ViewPager2>(R.id.vpSlidePromo).setCurrentItem(
                        currentPage++,
                        true
                    )
                } catch (e: Exception) {
                }
            }
            slideTimer = Timer()
            // The first move waits one Configs.ViewpagerSlideDelay, and each later move waits the
            // same delay again.
            slideTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    handler.post(updatePage)
                }
            }, Configs.ViewpagerSlideDelay, Configs.ViewpagerSlideDelay)
            requireView().findViewById<ViewPager2>(R.id.vpSlidePromo).registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // Keeps currentPage one past the shown page, including pages the user
                        // swipes to, so the next tick moves on.
                        currentPage = position + 1
                    }
                })
        } else {
            requireView().findViewById<SpringDotsIndicator>(R.id.dotsIndicator).visibility =
                View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops future ticks; a runnable already posted can still run and falls into the empty
        // catch above.
        slideTimer?.cancel()
    }

    companion object {
        /**
         * The Int is stored under ARG_PARAM1, the only key onCreate reads into indexPJType.
         */
        @JvmStatic
        fun newInstance(param1: Int) =
            GuestPromotionFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, param1)
                }
            }
    }
}
