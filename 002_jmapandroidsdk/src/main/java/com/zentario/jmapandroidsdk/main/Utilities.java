/*
 * Static helpers for a map SDK: 2D geometry (segment intersection, point-to-segment distance,
 * polygon bounds, centroid, convex hull), text and float-array utilities, turning drawables, SVG
 * files, resources and URLs into bitmaps, and converting coordinates between EPSG:4326, EPSG:3857
 * and a venue-local space. Coordinate work goes through the PointD convertCoordinate, which checks
 * the projection names and sends each pair to a direct converter. Venue-local conversions always
 * pass through EPSG:3857. They use the venue's top-left and bottom-right corners, projected to
 * 3857, and the first map's width and height to get a scale for each axis. The deprecated PointF
 * overloads copy into a PointD, convert it, and narrow the result back into the caller's point.
 * The only mutable shared state is the atomic id counter.
 */
package com.zentario.jmapandroidsdk.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.zentario.jmapandroidsdk.components.ActiveVenue;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.MapDrawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class Utilities {

    /**
     * Projection names; convertCoordinate compares them case-insensitively, so "epsg:4326" is also
     * accepted.
     */
    public static final String PROJ_EPSG_4326 = "EPSG:4326";
    public static final String PROJ_EPSG_3857 = "EPSG:3857";
    public static final String PROJ_JMAP_LOCAL = "jmap:local";

    /**
     * Shared by every caller of getAutoId; it starts at 0, so the first id handed out is 1.
     */
    private static AtomicInteger autoIdCounter = new AtomicInteger();

    /**
     * Solves A + p·(B−A) = C + q·(D−C) for p (along AB) and q (along CD). The segments touch when
     * both lie in [0,1], endpoints included. Example: A(0,0) B(2,2), C(0,2) D(2,0) gives
     * denominator −8 and p = q = 0.5, meeting at (1,1). Each array must hold at least two points.
     */
    public static boolean doLinesIntersect(PointF[] lineOne, PointF[] lineTwo) {
        PointF A = lineOne[0];
        PointF B = lineOne[1];
        PointF C = lineTwo[0];
        PointF D = lineTwo[1];

        PointF n = new PointF(B.x - A.x, B.y - A.y);
        PointF m = new PointF(D.x - C.x, D.y - C.y);

        // The shared denominator is the cross product of the two directions. For parallel segments
        // it is zero, so p and q become infinite or NaN, every range test fails, and the method
        // returns false even for overlapping collinear segments.
        float q = (-n.y * (A.x - C.x) + n.x * (A.y - C.y)) / (-m.x * n.y + n.x * m.y);
        float p = (m.x * (A.y - C.y) - m.y * (A.x - C.x)) / (-m.x * n.y + n.x * m.y);

        return (p >= 0 && p <= 1) && (q >= 0 && q <= 1);
    }

    /**
     * Every line read gets '\n' appended, so line endings become '\n' and non-empty text ends with
     * one. Bytes are decoded with the platform default charset. On a read error the text read so
     * far is returned, and the stream is closed in every case. An empty stream yields "".
     */
    public static String convertStreamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Read errors are printed, not thrown, so a failing resource can return partial or empty text.
     */
    public static String loadStringFromRawResource(Resources res, int resourceId) {
        InputStream inputStream = res.openRawResource(resourceId);
        String string = convertStreamToString(inputStream);
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }

        return string;
    }

    /**
     * Behaves like Arrays.copyOf for floats: a longer newLength pads with 0.0f (length 3 to 5
     * keeps three values and adds two zeros), and a shorter one truncates.
     */
    public static float[] copyOf(float[] original, int newLength) {
        if (newLength < 0)
            throw new NegativeArraySizeException(Integer.toString(newLength));

        return copyOfRange(original, 0, newLength);
    }

    /**
     * The end index may pass the array's end; only the overlap is copied and the rest stays 0.0f.
     * Example: [1,2,3] with from 2 and to 4 gives newLength 2 and copyLength min(2, 1) = 1, so the
     * result is [3, 0]. from must lie in [0, length], and to below from throws.
     */
    public static float[] copyOfRange(float[] original, int from, int to) {
        int newLength = to - from;
        if (newLength < 0)
            throw new IllegalArgumentException();
        int originalLength = original.length;
        if (from < 0 || from > originalLength)
            throw new ArrayIndexOutOfBoundsException();
        float[] result = new float[newLength];
        int copyLength = Math.min(newLength, originalLength - from);
        System.arraycopy(original, from, result, 0, copyLength);
        return result;
    }

    /**
     * A new SimpleDateFormat is made on each call because instances are not thread-safe; the
     * default time zone and locale apply.
     */
    public static String getCurrentDateAndTimeFormatted() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }

    /**
     * Atomic increment, so concurrent callers get distinct values.
     */
    public static int getAutoId() {
        return autoIdCounter.incrementAndGet();
    }

    /**
     * Draws the vector resource into a new ARGB_8888 bitmap. Its size is the intrinsic size times
     * sizeRatio, truncated: 24×24 at 1.5 gives 36×36. Returns null when the resource cannot be
     * inflated. A ratio small enough to truncate a side to 0 makes Bitmap.createBitmap throw.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, float sizeRatio) {
        Bitmap icon = null;
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(
                context.getResources(), drawableId, null);

        if (vectorDrawable != null) {
            Drawable drawable;
            // Below API 21 the drawable is wrapped and mutated before drawing; from 21 on, the
            // current drawable is used directly.
            if (Build.VERSION.SDK_INT < 21) {
                drawable = DrawableCompat.wrap(vectorDrawable).mutate();
            } else {
                drawable = vectorDrawable.getCurrent();
            }

            icon = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * sizeRatio),
                    (int) (drawable.getIntrinsicHeight() * sizeRatio),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            // Bounds must cover the whole canvas, or the drawable renders at its default bounds
            // instead of scaling to the bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return icon;
    }

    /**
     * PointF wrapper: the result is computed in double and narrowed to float when written back, so
     * large EPSG:3857 values in metres lose fine precision.
     */
    @Deprecated
    public static void convertCoordinate(@NonNull PointF coordinatePoint, @NonNull String fromProjection, @NonNull String toProjection) {
        convertCoordinate(coordinatePoint, fromProjection, toProjection, null);
    }

    /**
     * A null venue makes conversions to or from jmap:local leave the point unchanged, because the
     * PointD version returns early.
     */
    @Deprecated
    public static void convertCoordinate(@NonNull PointF coordinatePoint, @NonNull String fromProjection, @NonNull String toProjection, ActiveVenue venue) {
        PointD coordinatePointD = new PointD(coordinatePoint.x, coordinatePoint.y);

        Utilities.convertCoordinate(coordinatePointD, fromProjection, toProjection, venue);

        coordinatePoint.set((float) coordinatePointD.x, (float) coordinatePointD.y);
    }

    @Deprecated
    public static void convertEpsg4326ToEpsg3857(PointF coordinatePoint) {
        PointD coordinatePointD = new PointD(coordinatePoint.x, coordinatePoint.y);

        Utilities.convertEpsg4326ToEpsg3857(coordinatePointD);

        coordinatePoint.set((float) coordinatePointD.x, (float) coordinatePointD.y);
    }

    @Deprecated
    public static void convertEpsg4326ToLocal(PointF coordinatePoint, ActiveVenue venue) {
        PointD coordinatePointD = new PointD(coordinatePoint.x, coordinatePoint.y);

        Utilities.convertEpsg4326ToLocal(coordinatePointD, venue);

        coordinatePoint.set((float) coordinatePointD.x, (float) coordinatePointD.y);
    }

    @Deprecated
    public static void convertEpsg3857ToEpsg4326(PointF coordinatePoint) {
        PointD coordinatePointD = new PointD(coordinatePoint.x, coordinatePoint.y);

        Utilities.convertEpsg3857ToEpsg4326(coordinatePointD);

        coordinatePoint.set((float) coordinatePointD.x, (float) coordinatePointD.y);
    }

    @Deprecated
    public static void convertEpsg3857ToLocal(PointF coordinatePoint, ActiveVenue venue) {
        PointD coordinatePointD = new PointD(coordinatePoint.x, coordinatePoint.y);

        Utilities.convertEpsg3857ToLocal(coordinatePointD, venue);

        coordinatePoint.set((float) coordinatePointD.x, (float) coordinatePointD.y);
    }

    /**
     * Runs local to 3857 and then 3857 to 4326 on the same double point before narrowing, so
     * precision is lost only once.
     */
    @Deprecated
    public static void convertLocalToEpsg4326(PointF coordinatePoint, ActiveVenue venue) {
        PointD coordinatePointD = new PointD((double) coordinatePoint.x, (double) coordinatePoint.y);

        Utilities.convertLocaltoEpsg3857(coordinatePointD, venue);
        Utilities.convertEpsg3857ToEpsg4326(coordinatePointD);

        coordinatePoint.set((float) coordinatePointD.x, (float) coordinatePointD.y);
    }

    @Deprecated
    public static void convertLocaltoEpsg3857(PointF coordinatePoint, ActiveVenue venue) {
        PointD coordinatePointD = new PointD(coordinatePoint.x, coordinatePoint.y);

        Utilities.convertLocaltoEpsg3857(coordinatePointD, venue);

        coordinatePoint.set((float) coordinatePointD.x, (float) coordinatePointD.y);
    }

    /**
     * Converts in place and never throws on bad input. A null or empty argument, equal names, an
     * unknown name, or a missing venue for local conversions all return with the point untouched.
     * Only one of the three source blocks below can match, because fromProjection has a single
     * value.
     */
    public static void convertCoordinate(@NonNull PointD coordinatePoint, @NonNull String fromProjection, @NonNull String toProjection, ActiveVenue venue) {
        if (coordinatePoint == null || fromProjection == null || fromProjection.isEmpty() || toProjection == null || toProjection.isEmpty()) {
            return;
        }

        // If the from projection and the to projection are the same then nothing to do
        if (fromProjection.equalsIgnoreCase(toProjection)) {
            return;
        }

        // Check the acceptable fromProjection string values
        if (!(fromProjection.equalsIgnoreCase(PROJ_EPSG_3857) || fromProjection.equalsIgnoreCase(PROJ_EPSG_4326) || fromProjection.equalsIgnoreCase(PROJ_JMAP_LOCAL))) {
            return;
        }

        // Check the acceptable toProjection string values
        if (!(toProjection.equalsIgnoreCase(PROJ_EPSG_3857) || toProjection.equalsIgnoreCase(PROJ_EPSG_4326) || toProjection.equalsIgnoreCase(PROJ_JMAP_LOCAL))) {
            return;
        }

        // Local coordinates can only be mapped with a venue, since the scale comes from its
        // corners and map size.
        if (fromProjection.equalsIgnoreCase(PROJ_JMAP_LOCAL)) {
            if (venue == null) {
                return;
            }

            if (toProjection.equalsIgnoreCase(PROJ_EPSG_4326)) {
                convertLocalToEpsg4326(coordinatePoint, venue);
            } else if (toProjection.equalsIgnoreCase(PROJ_EPSG_3857)) {
                convertLocaltoEpsg3857(coordinatePoint, venue);
            }
        }

        if (fromProjection.equalsIgnoreCase(PROJ_EPSG_4326)) {
            // The venue check applies only when the target is local; 4326 to 3857 needs no venue.
            if (toProjection.equalsIgnoreCase(PROJ_JMAP_LOCAL)) {
                if (venue == null) {
                    return;
                }
                convertEpsg4326ToLocal(coordinatePoint, venue);
            } else if (toProjection.equalsIgnoreCase(PROJ_EPSG_3857)) {
                convertEpsg4326ToEpsg3857(coordinatePoint);
            }
        }

        if (fromProjection.equalsIgnoreCase(PROJ_EPSG_3857)) {
            if (toProjection.equalsIgnoreCase(PROJ_JMAP_LOCAL)) {
                if (venue == null) {
                    return;
                }

                convertEpsg3857ToLocal(coordinatePoint, venue);
            } else if (toProjection.equalsIgnoreCase(PROJ_EPSG_4326)) {
                convertEpsg3857ToEpsg4326(coordinatePoint);
            }
        }


    }

    /**
     * Spherical Web Mercator, with x as longitude and y as latitude in degrees: x = R·λ, y =
     * R·ln(tan(π/4 + φ/2)). Example: longitude 180 gives x ≈ 20037508.34, and latitude 0 gives y =
     * R·ln(1) = 0. Latitudes near ±90 make y grow without bound.
     */
    public static void convertEpsg4326ToEpsg3857(PointD coordinatePoint) {
        // Web Mercator projection

        double R = 6378137;
        double x = R * (coordinatePoint.x * Math.PI / 180);
        double y = R * Math.log(Math.tan(Math.PI / 4 + Math.PI * coordinatePoint.y / 180 / 2));
        coordinatePoint.set(x, y);
    }

    /**
     * The two calls must run in this order: local scaling is defined only on 3857 metres.
     */
    public static void convertEpsg4326ToLocal(PointD coordinatePoint, ActiveVenue venue) {
        Utilities.convertCoordinate(coordinatePoint, Utilities.PROJ_EPSG_4326, Utilities.PROJ_EPSG_3857, venue);
        Utilities.convertCoordinate(coordinatePoint, Utilities.PROJ_EPSG_3857, Utilities.PROJ_JMAP_LOCAL, venue);
    }

    /**
     * Inverse of the projection: longitude = x/R in degrees, latitude = (2·atan(e^(y/R)) − π/2) in
     * degrees. Math.pow(Math.E, v) is e^v. Example: x ≈ 20037508.34 maps back to 180.
     */
    public static void convertEpsg3857ToEpsg4326(PointD coordinatePoint) {

        // Inverse Web Mercator projection

        double R = 6378137;
        double x = coordinatePoint.x / Math.PI * 180 / R;
        double y = 2 * ((Math.atan(Math.pow(Math.E, coordinatePoint.y / R)) - Math.PI / 4) / Math.PI) * 180;

        coordinatePoint.set(x, y);
    }

    /**
     * Index 1 of each corner array becomes x and index 0 becomes y, so the corners are read
     * latitude-first and then projected to 3857. The venue must have at least one map, because
     * only the first map's size is used.
     */
    public static void convertEpsg3857ToLocal(PointD coordinatePoint, ActiveVenue venue) {
        PointD topLeft = new PointD(venue.getCoordinates().getTopLeft()[1].doubleValue(), venue.getCoordinates().getTopLeft()[0].doubleValue());
        PointD bottomRight = new PointD(venue.getCoordinates().getBottomRight()[1].doubleValue(), venue.getCoordinates().getBottomRight()[0].doubleValue());

        Utilities.convertCoordinate(topLeft, Utilities.PROJ_EPSG_4326, Utilities.PROJ_EPSG_3857, venue);
        Utilities.convertCoordinate(bottomRight, Utilities.PROJ_EPSG_4326, Utilities.PROJ_EPSG_3857, venue);

        PointD mapSize = new PointD(venue.getMaps().getAll()[0].getWidth(), venue.getMaps().getAll()[0].getHeight());

        // Scale is local units per 3857 metre. Example: a map 1000 units wide over a 500 m span
        // gives scaleX 2, so a point 100 m east of the top-left corner lands at local x 200.
        double[] scaleFactors = computeScaleFactors(mapSize, topLeft, bottomRight);

        // When the top-left corner is north of the bottom-right, the y span is negative and so is
        // scaleY. Local y then grows southward, down the map image.
        coordinatePoint.x = scaleCoordinate(topLeft.x, coordinatePoint.x, scaleFactors[0]);
        coordinatePoint.y = scaleCoordinate(topLeft.y, coordinatePoint.y, scaleFactors[1]);
    }

    public static void convertLocalToEpsg4326(PointD coordinatePoint, ActiveVenue venue) {
        convertLocaltoEpsg3857(coordinatePoint, venue);
        convertEpsg3857ToEpsg4326(coordinatePoint);
    }

    /**
     * Exact inverse of convertEpsg3857ToLocal, using the same corners and scale factors: in the
     * example above, local x 200 gives 200 / 2 = 100 m east of the top-left corner.
     */
    public static void convertLocaltoEpsg3857(PointD coordinatePoint, ActiveVenue venue) {

        PointD topLeft = new PointD(venue.getCoordinates().getTopLeft()[1].doubleValue(), venue.getCoordinates().getTopLeft()[0].doubleValue());
        PointD bottomRight = new PointD(venue.getCoordinates().getBottomRight()[1].doubleValue(), venue.getCoordinates().getBottomRight()[0].doubleValue());

        Utilities.convertCoordinate(topLeft, Utilities.PROJ_EPSG_4326, Utilities.PROJ_EPSG_3857, venue);
        Utilities.convertCoordinate(bottomRight, Utilities.PROJ_EPSG_4326, Utilities.PROJ_EPSG_3857, venue);

        PointD mapSize = new PointD(venue.getMaps().getAll()[0].getWidth(), venue.getMaps().getAll()[0].getHeight());

        double[] scaleFactors = computeScaleFactors(mapSize, topLeft, bottomRight);

        coordinatePoint.x = (coordinatePoint.x / scaleFactors[0]) + topLeft.x;
        coordinatePoint.y = (coordinatePoint.y / scaleFactors[1]) + topLeft.y;
    }

    // Returns x, y scale ratios in EPSG:3857
    private static double[] computeScaleFactors(PointD localMapSize, PointD epsg3857TopLeft, PointD epsg3857BottomRight) {
        double scaleY;
        double scaleX;

        scaleX = computeRatio(localMapSize.x, epsg3857TopLeft.x, epsg3857BottomRight.x);
        scaleY = computeRatio(localMapSize.y, epsg3857TopLeft.y, epsg3857BottomRight.y);

        return new double[]{scaleX, scaleY};
    }

    // Computes the scale ratio between map and venue size
    private static double computeRatio(double mapSize, double epsg3857PointA, double epsg3857PointB) {

        // Equal corner values give a zero span, and double division then yields an infinite or NaN
        // ratio instead of an exception.
        double mapVenueRatio = (mapSize / (epsg3857PointB - epsg3857PointA));

        return mapVenueRatio;
    }

    /**
     * Offset from the top-left corner, multiplied by the scale for that axis.
     */
    private static double scaleCoordinate(double topLeft, double scaleCoordinate, double scale) {
        double c = (scaleCoordinate - topLeft) * scale;
        // In Java −0.0 == 0.0 is true, so this returns positive 0 for either zero. That clears the
        // −0.0 a zero offset times a negative y scale would produce.
        if (c == -0.0) {
            return 0;
        }

        return c;
    }

    /**
     * Any path starting with "http" (so "https" too) is external; all others are internal. Suffix
     * checks are case-sensitive, so ".JPG" sets no image type. A null path throws
     * NullPointerException.
     */
    public static PathMetaData getPathMetaData(String path) {

        PathMetaData pathMetaData = new PathMetaData();
        pathMetaData.setPath(path);

        if (path.startsWith("http")) {
            pathMetaData.setPathSource(PathMetaData.PATH_SOURCE_EXTERNAL);
        } else {
            pathMetaData.setPathSource(PathMetaData.PATH_SOURCE_INTERNAL);
        }

        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            pathMetaData.setImageType(PathMetaData.IMAGE_TYPE_JPG);
        } else if (path.endsWith(".png")) {
            pathMetaData.setImageType(PathMetaData.IMAGE_TYPE_PNG);
        } else if (path.endsWith(".svg")) {
            pathMetaData.setImageType(PathMetaData.IMAGE_TYPE_SVG);
        }

        return pathMetaData;
    }

    /**
     * Loads the image that getPathMetaData describes. Internal SVGs come from assets, other
     * internal paths are treated as drawable resource names, and external paths are fetched over
     * the network, which blocks, so callers should run it off the main thread. Every failure is
     * printed, not thrown, and gives null. mapDrawable is not read here.
     */
    public static Bitmap getBackgroundBitmap(Context context, PathMetaData pathMetaData, MapDrawable mapDrawable) {
        Bitmap bitmap = null;
        if (pathMetaData.getPathSource() == PathMetaData.PATH_SOURCE_INTERNAL) {
            if (pathMetaData.getImageType() == PathMetaData.IMAGE_TYPE_SVG) {
                try {
                    // SVGs are rasterised at a quarter of their document size to save memory. A
                    // 2000×1200 document becomes a 500×300 bitmap, and the canvas is scaled by 1/4
                    // so the whole drawing still fits. Documents under 4 units on a side give a
                    // zero size, which createBitmap rejects.
                    int scaleFactor = 4;
                    SVG svg = com.caverock.androidsvg.SVG.getFromAsset(context.getAssets(), pathMetaData.getPath());
                    bitmap = Bitmap.createBitmap((int) svg.getDocumentWidth() / scaleFactor, (int) svg.getDocumentHeight() / scaleFactor, Bitmap.Config.ARGB_8888);
                    Canvas bmCanvas = new Canvas(bitmap);
                    bmCanvas.scale(1 / (float) scaleFactor, 1 / (float) scaleFactor);

                    svg.renderToCanvas(bmCanvas);
                } catch (SVGParseException | IOException e) {
                    e.printStackTrace();
                }
            } else {
                Resources resources = context.getResources();
                // The path is used as a resource name in the app's own package. A result of 0
                // means no such drawable, and the bitmap stays null.
                final int backgroundId = resources.getIdentifier(pathMetaData.getPath(), "drawable", context.getPackageName());
                if (backgroundId != 0) {
                    Drawable backgroundDrawable = resources.getDrawable(backgroundId);
                    if (backgroundDrawable != null) {
                        bitmap = convertBitmapFromDrawable(backgroundDrawable);
                    }
                }
            }
        } else if (pathMetaData.getPathSource() == PathMetaData.PATH_SOURCE_EXTERNAL) {
            try {
                URL url = new URL(pathMetaData.getPath());
                // External paths with no recognised image type fall through and return null.
                if (pathMetaData.getImageType() == PathMetaData.IMAGE_TYPE_SVG) {
                    try {
                        int scaleFactor = 4;
                        SVG svg = com.caverock.androidsvg.SVG.getFromInputStream(url.openStream());
                        bitmap = Bitmap.createBitmap((int) svg.getDocumentWidth() / scaleFactor, (int) svg.getDocumentHeight() / scaleFactor, Bitmap.Config.ARGB_8888);
                        Canvas bmCanvas = new Canvas(bitmap);
                        bmCanvas.scale(1 / (float) scaleFactor, 1 / (float) scaleFactor);

                        svg.renderToCanvas(bmCanvas);
                    } catch (SVGParseException | IOException e) {
                        e.printStackTrace();
                    }
                } else if (pathMetaData.getImageType() == PathMetaData.IMAGE_TYPE_JPG || pathMetaData.getImageType() == PathMetaData.IMAGE_TYPE_PNG) {
                    try {
                        URLConnection connection = url.openConnection();
                        InputStream inputStream = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * A BitmapDrawable that already holds a bitmap is returned directly without drawing. Any other
     * drawable is rendered into a new ARGB_8888 bitmap at its intrinsic size.
     */
    public static Bitmap convertBitmapFromDrawable(Drawable backgroundDrawable) {
        BitmapDrawable tempDrawable;
        Bitmap tempBitmap = null;

        // Get the bitmap from drawable object
        if (backgroundDrawable instanceof BitmapDrawable) {
            tempDrawable = (BitmapDrawable) backgroundDrawable;
            if (tempDrawable.getBitmap() != null) {
                return tempDrawable.getBitmap();
            }
        }

        // Drawables without an intrinsic size, such as a plain colour, report −1, so a 1×1 bitmap
        // is used and draw fills it with that colour.
        if (backgroundDrawable.getIntrinsicWidth() <= 0 || backgroundDrawable.getIntrinsicHeight() <= 0) {
            tempBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color Bitmap
        } else {
            tempBitmap = Bitmap.createBitmap(
                    backgroundDrawable.getIntrinsicWidth(),
                    backgroundDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(tempBitmap);
        backgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        backgroundDrawable.draw(canvas);

        return tempBitmap;
    }

    /**
     * Pythagorean theorem ftw
     * Returns the distance between two PointF's
     *
     * @param p1 Point 1
     * @param p2 Point 2
     * @return distance between the two points
     */
    public static float distanceBetweenPoints(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    /**
     * Distance to the segment AB, not the infinite line. The point is projected onto AB and
     * clamped to the nearer endpoint when it falls outside. Example: A(0,0), B(10,0), P(5,3) gives
     * t = 50/100 = 0.5, closest (5,0), distance 3; P(−4,3) gives t = −0.4, so the distance to A is
     * 5.
     */
    public static float distanceFromPointToLine(PointF point, PointF linePointA, PointF linePointB) {
        PointF closestPoint = new PointF(0, 0);

        float lengthOfLine = distanceBetweenPoints(linePointA, linePointB);
        // A zero-length segment would divide by zero below, so it is treated as the single point
        // B.
        if (lengthOfLine == 0) {

            closestPoint.set(linePointB);
            return distanceBetweenPoints(point, linePointB);
        }

        // Consider t = proj of points onto line AB
        // t = ACdotAB / ||AB||^2
        float t = ((point.x - linePointA.x) * (linePointB.x - linePointA.x) + (point.y - linePointA.y) * (linePointB.y - linePointA.y)) / (lengthOfLine * lengthOfLine);

        // off the line close to A
        if (t < 0) {
            closestPoint.set(linePointA);
            return distanceBetweenPoints(point, linePointA);
        }

        // off the line close to B
        if (t > 1) {
            closestPoint.set(linePointB);
            return distanceBetweenPoints(point, linePointB);
        }

        // Interpolates along AB with 0 ≤ t ≤ 1; closestPoint is local and used only for this final
        // distance.
        closestPoint.set(linePointA.x + t * (linePointB.x - linePointA.x), linePointA.y + t * (linePointB.y - linePointA.y));

        return distanceBetweenPoints(point, closestPoint);
    }

    /**
     * Returns null for null input; otherwise builds a Polygon path and takes its exact bounds,
     * narrowed to float by RectF.
     */
    public static RectF getBoundsFromPoints(@NonNull PointD[] polygonPaths) {
        if (polygonPaths == null) {
            return null;
        }

        RectF polygonRect = new RectF();
        Polygon polygon = new Polygon(polygonPaths);
        Path polygonPath = polygon.getPolygonPath();
        polygonPath.computeBounds(polygonRect, true);

        return polygonRect;
    }

    /**
     * Fewer than three points cannot form a polygon, so null is returned.
     */
    public static Polygon getPolygonFromPoints(@NonNull PointD[] polygonPaths) {
        if (polygonPaths == null || polygonPaths.length < 3) {
            return null;
        }

        Polygon polygon = new Polygon(polygonPaths);
        return polygon;
    }

    /**
     * Shoelace centroid: each edge i→j adds (x_i·y_j − x_j·y_i), weighted by the sum of its
     * endpoints, and the totals are divided by 6·area. Example: square (0,0),(2,0),(2,2),(0,2)
     * sums to cX = cY = 24; with area 4 that gives 24/24, so (1,1). The result is rounded to whole
     * units and made non-negative with Math.abs.
     */
    public static PointD getCentroidOfPolygon(@NonNull Polygon polygon) {
        if (polygon == null) {
            return null;
        }

        double cX = 0;
        double cY = 0;

        PointD[] vertices = polygon.getVertices();
        double a = polygon.calculateArea(vertices, vertices.length);

        for (int i = 0; i < vertices.length; i++) {
            // The modulo wraps the last vertex back to the first, closing the polygon.
            int j = (i + 1) % vertices.length;
            double deltaA = vertices[i].x * vertices[j].y - vertices[j].x * vertices[i].y;
            cX += (vertices[i].x + vertices[j].x) * deltaA;
            cY += (vertices[i].y + vertices[j].y) * deltaA;
        }

        a *= 6.0;
        double oneOverA = 1.0 / a;
        cX *= oneOverA;
        cY *= oneOverA;

        return new PointD(Math.abs(Math.round(cX)), Math.abs(Math.round(cY)));
    }

    /**
     * Monotone chain convex hull.
     * Returns a list of points on the convex hull in counter-clockwise order.
     *
     * @param points the points to enclose; sorted in place
     */
    public static PointD[] createConvexHull(@NonNull PointD[] points) {
        if (points == null) {
            return null;
        }

        int i;
        int t;
        int k = 0;
        int n;

        // Andrew's monotone chain: sort by x then y, build the lower hull left to right, then the
        // upper hull right to left. The buffer of 2n slots covers the worst case, where every
        // point lands on both chains.
        if (points.length > 1) {
            n = points.length;
            // Sort points lexicographically
            PointD[] convexHull = new PointD[2 * n];
            Arrays.sort(points, new Comparator<PointD>() {
                public int compareCoordinates(PointD lhs, PointD rhs) {
                    int retVal = Double.compare(lhs.x, rhs.x);
                    return retVal == 0 ? Double.compare(lhs.y, rhs.y) : retVal;
                }

                @Override
                public int compare(PointD lhs, PointD rhs) {
                    return compareCoordinates(lhs, rhs);
                }
            });

            // Build lower hull
            for (i = 0; i < n; ++i) {
                // Pops the last point while the turn to the new point is not counter-clockwise.
                // Using ≤ 0 drops collinear points, so only corners remain. Example: for the
                // square corners plus (1,1), the centre is popped and the hull is
                // (0,0),(2,0),(2,2),(0,2).
                while (k >= 2 && crossProduct(convexHull[k - 2], convexHull[k - 1], points[i]) <= 0)
                    k--;
                convexHull[k++] = points[i];
            }

            // Build upper hull
            for (i = n - 2, t = k + 1; i >= 0; i--) {
                while (k >= t && crossProduct(convexHull[k - 2], convexHull[k - 1], points[i]) <= 0)
                    k--;
                convexHull[k++] = points[i];
            }

            // The upper pass ends by re-adding the first sorted point, so keeping k − 1 entries
            // removes that repeat and the unused buffer slots.
            if (k > 1) {
                convexHull = Arrays.copyOfRange(convexHull, 0, k - 1); // remove non-hull vertices after k; remove k - 1 which is a duplicate
            }

            return convexHull;
        } else if (points.length <= 1) {
            return points;
        } else {
            return null;
        }
    }

    // 2D cross product of OA and OB vectors, i.e. z-component of their 3D cross product.
    private static double crossProduct(PointD O, PointD A, PointD B) {
        return (A.x - O.x) * (B.y - O.y) - (A.y - O.y) * (B.x - O.x);
    }
}
