/*
 * Forwards a feedback body to the remote data source and returns its ResultData unchanged, with no
 * caching or mapping.
 */
package com.jy.satellite.weather.repository

import com.jy.satellite.weather.bean.FeedbackBean
import com.jy.satellite.weather.bean.base.ResultData
import com.jy.satellite.weather.repository.datasource.RemoteDataSource

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun feedback(bean: FeedbackBean): ResultData<String> = feedbackRemoteDataSource.feedback(bean)
}
