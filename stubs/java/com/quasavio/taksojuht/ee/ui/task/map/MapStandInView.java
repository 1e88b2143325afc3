// Stand-in for the map renderer of the task screen: Google Maps needs the Play services runtime,
// which is not served here. It holds the route polyline, the driver's position and the client's
// live position as TaskView passes them, and draws them as a line and two dots fitted to the view.
// As a map does, it activates its LocationSource while it is attached and shows each location the
// source hands it as the own-location dot.
package com.quasavio.taksojuht.ee.ui.task.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapStandInView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LatLng> polyline = new ArrayList<>();
    private LatLng driverPosition;
    private LatLng clientPosition;
    private LocationSource locationSource;
    private LatLng myLocation;
    private final LocationSource.OnLocationChangedListener myLocationListener = location -> {
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        invalidate();
    };

    public MapStandInView(Context context) {
        super(context);
        setBackgroundColor(0xFFE8EEF2);
    }

    public void setPolyline(List<LatLng> points) {
        polyline = new ArrayList<>(points);
        invalidate();
    }

    public List<LatLng> getPolyline() {
        return polyline;
    }

    /** null removes the driver's marker. */
    public void setDriverPosition(LatLng position) {
        driverPosition = position;
        invalidate();
    }

    public LatLng getDriverPosition() {
        return driverPosition;
    }

    public void setClientPosition(LatLng position) {
        clientPosition = position;
        invalidate();
    }

    public LatLng getClientPosition() {
        return clientPosition;
    }

    /** Set before the view is attached. */
    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public LatLng getMyLocation() {
        return myLocation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (locationSource != null) locationSource.activate(myLocationListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (locationSource != null) locationSource.deactivate();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<LatLng> all = new ArrayList<>(polyline);
        if (driverPosition != null) all.add(driverPosition);
        if (clientPosition != null) all.add(clientPosition);
        if (myLocation != null) all.add(myLocation);
        if (all.isEmpty()) return;
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : all) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        float[] box = {minLat == maxLat ? 1e-4f : (float) (maxLat - minLat), minLng == maxLng ? 1e-4f : (float) (maxLng - minLng)};
        paint.setStrokeWidth(6);
        paint.setColor(Color.BLUE);
        for (int i = 1; i < polyline.size(); i++) {
            float[] a = point(polyline.get(i - 1), minLat, minLng, box);
            float[] b = point(polyline.get(i), minLat, minLng, box);
            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
        }
        drawDot(canvas, driverPosition, Color.BLACK, minLat, minLng, box);
        drawDot(canvas, clientPosition, Color.RED, minLat, minLng, box);
        drawDot(canvas, myLocation, 0xFF00897B, minLat, minLng, box);
    }

    private void drawDot(Canvas canvas, LatLng position, int color, double minLat, double minLng, float[] box) {
        if (position == null) return;
        float[] p = point(position, minLat, minLng, box);
        paint.setColor(color);
        canvas.drawCircle(p[0], p[1], 12, paint);
    }

    private float[] point(LatLng p, double minLat, double minLng, float[] box) {
        float margin = 24;
        return new float[]{margin + (float) (p.longitude - minLng) / box[1] * (getWidth() - 2 * margin),
                getHeight() - margin - (float) (p.latitude - minLat) / box[0] * (getHeight() - 2 * margin)};
    }
}
