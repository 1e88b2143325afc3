/*
 * Rebuilds the whole list on each setWaypoints call: the old rows are dropped and one plain
 * TextView is added per waypoint, in list order, with a click listener only on rows not yet
 * visited.
 */
package com.quasavio.taksojuht.ee.feature.location.waypoints

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.quasavio.taksojuht.ee.shared.feature.location.presentation.trip_route.WaypointUiModel
import com.quasavio.taksojuht.ee.util.UIUtils

/**
 * The stops of a trip, one row each. A visited stop is ticked; one not visited yet can be tapped.
 */
class WaypointsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun interface OnWaypointClickListener {
        fun onWaypointClicked(waypoint: WaypointUiModel)
    }

    init {
        orientation = VERTICAL
    }

    fun setWaypoints(waypoints: List<WaypointUiModel>, listener: OnWaypointClickListener) {
        removeAllViews()
        for (waypoint in waypoints) {
            // isVisited is nullable; null counts as not visited, so such a stop gets no tick and
            // stays tappable.
            val visited = waypoint.data.isVisited == true
            addView(TextView(context).apply {
                text = if (visited) "✓ ${waypoint.title}" else waypoint.title
                setPadding(0, UIUtils.dp(4f), 0, UIUtils.dp(4f))
                if (!visited) setOnClickListener { listener.onWaypointClicked(waypoint) }
            })
        }
    }
}
