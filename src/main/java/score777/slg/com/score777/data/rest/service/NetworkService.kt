/*
 * Runs a retrofit Call through RestApiCallExecutor and mirrors its progress into a NetworkState
 * LiveData supplied by the caller. That LiveData also guards against overlapping requests. The
 * subclass builds the Call in the request lambda, and either splits the executor's result into
 * error and data branches. Only successful or empty-bodied responses reach onSuccess.
 */
package score777.slg.com.score777.data.rest.service

import androidx.lifecycle.MutableLiveData

import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.entity.ResponseError
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.warning
import com.dorbeno.android.core.web.RestApiCallExecutor

import kotlinx.coroutines.Job

import retrofit2.Call

open class NetworkService(
    val apiCallExecutor: RestApiCallExecutor
) {

    fun <ResponseType : Any?> execute(
        networkState: MutableLiveData<NetworkState>, request: () -> Call<ResponseType>,
        onSuccess: (ResponseType?) -> Unit): Job? {

        // The guard reads the LiveData's current value, so services handed the same LiveData also
        // block each other. A null return means no job was started and onSuccess will never run.
        if (networkState.value == NetworkState.LOADING) {
            warning("Illegal operation. Request already in progress")
            return null
        }
        networkState.postValue(NetworkState.LOADING)

        return apiCallExecutor.execute(request) { response ->
            response.either(
                { error ->
                    when (error) {
                        // An empty body counts as success with no data
                        is ResponseError.NullResponseBodyApiError -> {
                            networkState.postValue(NetworkState.LOADED)
                            onSuccess(null)
                        }
                        else -> {
                            // For any other error, onSuccess is not called, and the caller learns
                            // of the failure only through the error state.
                            warning("Failed request", error.exception)
                            networkState.postValue(NetworkState.error(error))
                        }
                    }
                },
                { data ->
                    debug("Success request")
                    networkState.postValue(NetworkState.LOADED)
                    onSuccess(data)
                }
            )
        }
    }
}
