/*
 * Draws a garden's grid of tiles on a Canvas and turns touches into pan, zoom, tap and long-tap
 * events for a GardenViewListener. drawGarden fills a height-by-width grid from the beds' tiles,
 * onDraw paints it with the current scale and translation, and getTileAt maps a touch back to a
 * grid cell with the same arithmetic. A pinch changes the scale within 0.3 to 3 while the point
 * under the fingers stays fixed; crossing 0.8 switches between the plant view and the bed view and
 * tells the listener. Scale and translation can be saved and restored through GardenViewState.
 */
package com.brinebex.gardroid.mygarden.garden.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.utils.ColorUtils;

/**
 * Draws a garden as a grid of tiles: beds in their colours, plants on their tiles. Zoomed in it
 * shows the plants (taps go to tiles), zoomed out the beds (taps go to beds).
 */
public class GardenView extends View {

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 3f;
    // From this scale on the plants are shown.
    private static final float TILES_SCALE = 0.8f;

    /**
     * Side of one tile in pixels at scale 1: 48 dp, which is 144 px on a screen of density 3.
     */
    private final float tileSize;
    private final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Rect src = new Rect();

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private GardenViewListener listener;
    private Garden garden;
    /**
     * Indexed as [row][column]. After drawGarden every cell holds a tile, an empty one where no
     * bed has a tile; before that it is null, and onDraw and getTileAt then do nothing.
     */
    private Tile[][] grid;
    /**
     * onDraw outlines it only while currentMode is not 0.
     */
    private Tile longSelectedTile;
    /**
     * Decoded from the seedling drawable the first time it is needed, then reused for every plant
     * without its own image.
     */
    private Bitmap seedling;

    private float scale = 1f;
    private float translateX;
    private float translateY;
    private boolean drawGrid = true;
    /**
     * True from scale 0.8 up; updateView keeps it in step with the scale, and taps report it as
     * isPlant.
     */
    private boolean tilesView = true;
    /**
     * 0 is the default mode; other values are set by the caller and are only compared against 0
     * here.
     */
    private int currentMode;

    public GardenView(Context context) {
        this(context, null);
    }

    public GardenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tileSize = getResources().getDisplayMetrics().density * 48;

        gridPaint.setColor(ContextCompat.getColor(context, R.color.garden_grid));
        gridPaint.setStrokeWidth(1);
        textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
        textPaint.setFakeBoldText(true);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
        selectionPaint.setColor(ContextCompat.getColor(context, R.color.garden_selection));

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product of the old scale and this step's factor, clamped; for example 2.5 ×
                // 1.5 = 3.75 becomes 3.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // Zoom around the focus point
                translateX = detector.getFocusX() - (detector.getFocusX() - translateX) * newScale / scale;
                translateY = detector.getFocusY() - (detector.getFocusY() - translateY) * newScale / scale;
                scale = newScale;
                updateView();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets GestureDetector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous position minus the new one, so subtracting it moves
                // the garden with the finger; translation has no bounds.
                translateX -= distanceX;
                translateY -= distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    // The tile is null when the tap lands outside the grid.
                    listener.onTap(getTileAt(e.getX(), e.getY()), tilesView);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongTap(getTileAt(e.getX(), e.getY()), tilesView);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch runs, gestureDetector gets no events, so a two-finger zoom does not also
        // pan or tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    public void setGardenViewListener(GardenViewListener listener) {
        this.listener = listener;
    }

    public void setDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
        invalidate();
    }

    public boolean isTilesView() {
        return tilesView;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
        invalidate();
    }

    /**
     * Leaves any mode: a tap outside the tiles tells the listener to return to tapping tiles.
     */
    public void defaultMode() {
        // Resetting to 0 also hides the selection outline, since onDraw draws it only in another
        // mode.
        currentMode = 0;
        if (listener != null) {
            listener.onTap(null, tilesView);
            listener.defaultMode();
        }
        invalidate();
    }

    public void setLongSelectedTile(Tile tile) {
        longSelectedTile = tile;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public GardenViewState getScaleState() {
        return new GardenViewState(scale, translateX, translateY);
    }

    public void setScaleState(GardenViewState state) {
        if (state != null) {
            scale = state.getScale();
            translateX = state.getTranslateX();
            translateY = state.getTranslateY();
            // A restored scale can lie on the other side of 0.8, so updateView brings tilesView in
            // line and informs the listener.
            updateView();
            invalidate();
        }
    }

    /**
     * Places the garden's tiles in a grid; places without a tile get an empty tile with their
     * row and column.
     */
    public void drawGarden(Garden garden) {
        this.garden = garden;
        // Sized from the garden as height rows by width columns; a tile whose row or column falls
        // outside that range is skipped.
        grid = new Tile[garden.getHeight()][garden.getWidth()];
        if (garden.getBeds() != null) {
            for (Bed bed : garden.getBeds()) {
                if (bed.getTiles() == null) continue;
                for (Tile tile : bed.getTiles()) {
                    if (tile.getRow() >= 0 && tile.getRow() < grid.length
                            && tile.getColumn() >= 0 && tile.getColumn() < grid[tile.getRow()].length) {
                        // Tiles without a bed are given the bed that lists them, which onDraw
                        // needs for the colour.
                        if (tile.getBed() == null) tile.setBed(bed);
                        grid[tile.getRow()][tile.getColumn()] = tile;
                    }
                }
            }
        }
        // Fills every gap, so later code can read any cell without a null check.
        for (int row = 0; row < grid.length; row++) {
            for (int column = 0; column < grid[row].length; column++) {
                if (grid[row][column] == null) {
                    Tile tile = new Tile();
                    tile.setRow(row);
                    tile.setColumn(column);
                    grid[row][column] = tile;
                }
            }
        }
        invalidate();
    }

    private Tile getTileAt(float x, float y) {
        if (grid == null) return null;
        // The inverse of onDraw's layout: at scale 1 and tileSize 144, a tap at x 400 with
        // translateX 100 gives column floor(300 / 144) = 2.
        float size = tileSize * scale;
        // Math.floor rather than a plain cast, so a point just left of the grid, such as −0.5,
        // gives −1 and is rejected instead of becoming column 0.
        int column = (int) Math.floor((x - translateX) / size);
        int row = (int) Math.floor((y - translateY) / size);
        if (row < 0 || row >= grid.length || column < 0 || column >= grid[row].length) {
            return null;
        }
        return grid[row][column];
    }

    private void updateView() {
        // Only a crossing of 0.8 in either direction calls toggleView, not every scale change.
        boolean plants = scale >= TILES_SCALE;
        if (plants != tilesView) {
            tilesView = plants;
            if (listener != null) listener.toggleView(plants);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (grid == null) return;

        float size = tileSize * scale;
        int height = grid.length;
        // The width comes from the first row, since drawGarden gives every row the same length.
        int width = height > 0 ? grid[0].length : 0;

        tilePaint.setColor(ContextCompat.getColor(getContext(), R.color.garden_soil));
        // A single soil rectangle lies under the whole garden, and only tiles with a bed are
        // painted over it.
        canvas.drawRect(translateX, translateY, translateX + width * size, translateY + height * size, tilePaint);

        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                Tile tile = grid[row][column];
                if (tile.getBed() == null) continue;
                rect.set(translateX + column * size, translateY + row * size,
                        translateX + (column + 1) * size, translateY + (row + 1) * size);
                tilePaint.setColor(bedColor(tile.getBed()));
                canvas.drawRect(rect, tilePaint);
                if (tilesView && tile.getMyPlant() != null) {
                    drawPlant(canvas, tile, size);
                }
            }
        }

        // Draws height + 1 horizontal and width + 1 vertical lines, so the outer border is
        // included.
        if (drawGrid) {
            for (int row = 0; row <= height; row++) {
                float y = translateY + row * size;
                canvas.drawLine(translateX, y, translateX + width * size, y, gridPaint);
            }
            for (int column = 0; column <= width; column++) {
                float x = translateX + column * size;
                canvas.drawLine(x, translateY, x, translateY + height * size, gridPaint);
            }
        }

        // The label goes on the bed's first listed tile, an eighth of a tile in from its left edge
        // and halfway down.
        if (!tilesView && garden.getBeds() != null) {
            // Bed names at the top left tile of each bed
            for (Bed bed : garden.getBeds()) {
                if (bed.getName() == null || bed.getTiles() == null || bed.getTiles().isEmpty()) continue;
                Tile first = bed.getTiles().get(0);
                // The text is white on dark bed colours and black on light ones.
                textPaint.setColor(ContextCompat.getColor(getContext(),
                        ColorUtils.isColorDark(bedColor(bed)) ? android.R.color.white : R.color.black));
                canvas.drawText(bed.getName(), translateX + first.getColumn() * size + size / 8,
                        translateY + first.getRow() * size + size / 2, textPaint);
            }
        }

        // Drawn last, so the outline lies over the tiles, grid and labels.
        if (longSelectedTile != null && currentMode != 0) {
            rect.set(translateX + longSelectedTile.getColumn() * size, translateY + longSelectedTile.getRow() * size,
                    translateX + (longSelectedTile.getColumn() + 1) * size, translateY + (longSelectedTile.getRow() + 1) * size);
            canvas.drawRect(rect, selectionPaint);
        }
    }

    /**
     * A bed whose colour was never picked (fully transparent) is drawn in the default bed colour.
     */
    private int bedColor(Bed bed) {
        return Color.alpha(bed.getColor()) == 0 ? ContextCompat.getColor(getContext(), R.color.garden_bed) : bed.getColor();
    }

    private void drawPlant(Canvas canvas, Tile tile, float size) {
        Bitmap image = tile.getImage();
        if (image == null) {
            if (seedling == null) {
                seedling = BitmapFactory.decodeResource(getResources(), R.drawable.seedling);
            }
            image = seedling;
        }
        // onDraw set rect to this tile's bounds just before the call, and the image is inset by an
        // eighth of the tile on each side: 18 px at size 144.
        float inset = size / 8;
        RectF plantRect = new RectF(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
        // Checked again because decodeResource returns null when the drawable cannot be decoded.
        if (image != null) {
            src.set(0, 0, image.getWidth(), image.getHeight());
            canvas.drawBitmap(image, src, plantRect, null);
        }
        // A dot in the corner: thirsty or just watered
        if (tile.isThirsty() || tile.isWatered()) {
            markPaint.setColor(ContextCompat.getColor(getContext(),
                    tile.isThirsty() ? R.color.garden_thirsty : R.color.garden_watered));
            // The dot has a radius of one inset and is centred one inset in from the tile's top
            // right corner.
            canvas.drawCircle(rect.right - inset, rect.top + inset, inset, markPaint);
        }
    }

    public interface GardenViewListener {
        void onTap(Tile tile, boolean isPlant);

        void onLongTap(Tile tile, boolean isPlant);

        void showProgress(boolean show);

        void toggleView(boolean plants);

        void defaultMode();
    }
}
