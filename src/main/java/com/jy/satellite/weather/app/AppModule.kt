/*
 * Declares Koin dependency definitions: view models are built through viewModel factories, while
 * the data source and repositories are single shared instances, and appModule groups both modules
 * into one list.
 */
package com.jy.satellite.weather.app

import com.jy.satellite.weather.repository.FeedbackRepository
import com.jy.satellite.weather.repository.MainRepository
import com.jy.satellite.weather.repository.SplashRepository
import com.jy.satellite.weather.repository.WeatherRepository
import com.jy.satellite.weather.repository.datasource.RemoteDataSource
import com.jy.satellite.weather.vm.FeedbackViewModel
import com.jy.satellite.weather.vm.MainViewModel
import com.jy.satellite.weather.vm.SplashViewModel
import com.jy.satellite.weather.vm.WeatherViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each viewModel entry is a factory tied to the Android ViewModel lifecycle, and get() fills the
 * constructor argument from whichever loaded definition matches its type.
 */
val viewModelModule = module {
    viewModel { FeedbackViewModel(get()) }
    viewModel { SplashViewModel(get()) }
    viewModel { MainViewModel(get()) }
    viewModel { WeatherViewModel(get()) }
}

val repositoryModule = module {
    // single creates its instance on first request and reuses that one instance afterwards.
    single { RemoteDataSource() }
    single { FeedbackRepository(get()) }
    single { SplashRepository(get()) }
    single { MainRepository(get()) }
    single { WeatherRepository(get()) }
}

/**
 * List order does not matter, because get() is resolved only when an instance is created.
 */
val appModule = listOf(viewModelModule, repositoryModule)
