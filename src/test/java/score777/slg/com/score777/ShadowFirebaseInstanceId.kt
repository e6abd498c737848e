package score777.slg.com.score777

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Plays Google Play services' part in handing out the FCM registration token, which a device gets
 * from Play services and this host can't (no com.google.android.gms, no Firebase servers): the
 * token task completes with [TOKEN]. Everything that asks for it is the app's own code.
 */
@Implements(FirebaseInstanceId::class)
class ShadowFirebaseInstanceId {

  @Implementation
  fun getInstanceId(): Task<InstanceIdResult> = Tasks.forResult(object : InstanceIdResult {
    override fun getId() = "instance-1"
    override fun getToken() = TOKEN
  })

  companion object {
    const val TOKEN = "fcm-token-1"
  }
}
