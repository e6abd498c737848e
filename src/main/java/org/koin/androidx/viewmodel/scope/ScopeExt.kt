// Koin keeps createViewModelProvider and resolveInstance internal to its own module.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package org.koin.androidx.viewmodel.scope

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.createViewModelProvider
import org.koin.androidx.viewmodel.resolveInstance
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/**
* Get lazy ViewModel instance
*
* @param owner - ViewModelStoreOwner
* @param qualifier - bean qualifier
* @param parameters - injection parameters
* @return Lazy instance of ViewModel
*
* @see getViewModel
*/
inline fun <reified T : ViewModel> Scope.viewModel(owner: ViewModelStoreOwner, qualifier: Qualifier? = null, noinline parameters: (() -> DefinitionParameters)? = null): Lazy<T> =
    lazy(mode = LazyThreadSafetyMode.NONE) { getViewModel<T>(owner, qualifier, parameters) }

/**
* Get ViewModel instance for the given parameters
*
* @param viewModelParameters - ViewModel parameters
* @return ViewModel instance for the given ViewModelParameters
*
* @see createViewModelProvider
*
* @see ViewModelParameter
*/
fun <T : ViewModel> Scope.getViewModel(viewModelParameters: ViewModelParameter<T>): T {
    // The provider is created from the same parameters that resolveInstance receives, so both use
    // the same store, class and qualifier.
    return createViewModelProvider(viewModelParameters).resolveInstance(viewModelParameters)
}

/**
* Get ViewModel instance
*
* @param owner - ViewModelStoreOwner
* @param qualifier - bean qualifier
* @param parameters - injection parameters
* @param clazz - required instance type
* @return ViewModel instance
*
* @see getViewModel
*/
fun <T : ViewModel> Scope.getViewModel(owner: ViewModelStoreOwner, clazz: KClass<T>, qualifier: Qualifier? = null, parameters: (() -> DefinitionParameters)? = null): T {
    // The store is read only when a ViewModel is requested. Through viewModel() that is first
    // access, and its Lazy uses NONE, so concurrent first access is not guarded.
    val viewModelStore = owner.viewModelStore

    return getViewModel(ViewModelParameter(clazz, qualifier, parameters, null, viewModelStore, null))
}

/**
* Get ViewModel instance
*
* @param owner - ViewModelStoreOwner
* @param qualifier - bean qualifier
* @param parameters - injection parameters
* @return ViewModel instance
*
* @see getViewModel
*/
inline fun <reified T : ViewModel> Scope.getViewModel(owner: ViewModelStoreOwner, qualifier: Qualifier? = null, noinline parameters: (() -> DefinitionParameters)? = null): T {
    // Reified T supplies the KClass, so callers never pass the class themselves.
    return getViewModel(owner, T::class, qualifier, parameters)
}
