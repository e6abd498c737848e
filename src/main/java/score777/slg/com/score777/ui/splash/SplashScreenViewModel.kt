/*
 * Turns an onboarding-completed flag into a one-shot launch destination event. The init block
 * starts the use case's delay, and its callback posts true. Since only true is ever posted,
 * observers here only receive MAIN_ACTIVITY.
 */
package score777.slg.com.score777.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.android.core.model.BaseViewModel
import com.dorbeno.app.domain.splashscreen.OnboardingUseCase
import score777.slg.com.score777.ui.main.LaunchDestination

class SplashScreenViewModel(onboardingUseCase: OnboardingUseCase) : BaseViewModel() {

    private val onboardingCompleted = MutableLiveData<Boolean>()
    val launchDestination: LiveData<Event<LaunchDestination>> =
        Transformations.map(onboardingCompleted) {
            Event(
                if (it == false) LaunchDestination.ONBOARDING
                else LaunchDestination.MAIN_ACTIVITY
            )
        }

    init {
        onboardingUseCase.runDelay(object : OnboardingUseCase.Callback {
            override fun done() {
                // postValue can be called from any thread and delivers the value on the main
                // thread.
                onboardingCompleted.postValue(true)
            }
        })
    }
}
