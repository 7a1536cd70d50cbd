package com.solvilin.modsforminecraftpe.screens.addon.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/**
 * Requests the review flow once; the download buttons launch it with the task's ReviewInfo when the
 * request succeeded.
 */
@Composable
fun rememberReviewTask(reviewManager: ReviewManager): Task<ReviewInfo> =
    remember(reviewManager) { reviewManager.requestReviewFlow() }
