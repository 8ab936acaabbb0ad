/*
 * Draws a square 3x3 grid of dots and builds a pattern from the touch stream: a down resets and
 * starts, moves add cells, and an up reports the finished list. mPattern holds the cells in order
 * and mDrawn marks which are used, so no cell is added twice. The cell geometry is derived from
 * the view's current size on each call, so the same grid centers serve both hit tests and drawing.
 * DisplayMode only changes colors, and setInvisiblePattern hides both the highlighted dots and the
 * lines.
 */
package vn.cydavia.lockapps.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern input drawn with a finger. Cells are added once each as the finger passes over
 * them; the listener gets copies of the cell list.
 */
public class PatternView extends View {

    /**
     * Immutable row and column, each 0 to 2.
     */
    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Correct draws the path in blue and Wrong in red; reset sets it back to Correct.
     */
    public enum DisplayMode { Correct, Wrong }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_DOT = Color.LTGRAY;
    private static final int COLOR_PATH = 0xFF2196F3;
    private static final int COLOR_WRONG = Color.RED;

    private final List<Cell> mPattern = new ArrayList<Cell>();
    /**
     * mDrawn[row][column] is true once that cell is in mPattern.
     */
    private final boolean[][] mDrawn = new boolean[3][3];
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mListener;
    private DisplayMode mMode = DisplayMode.Correct;
    private boolean mInvisible;
    private boolean mDrawing;
    /**
     * The last touch point, used to draw the line from the last cell to the finger.
     */
    private float mX, mY;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        mMode = mode;
        invalidate();
    }

    public void setInvisiblePattern(boolean invisible) {
        mInvisible = invisible;
        invalidate();
    }

    public void clearPattern() {
        // The listener hears onPatternCleared after the state is reset.
        reset();
        if (mListener != null) {
            mListener.onPatternCleared();
        }
        invalidate();
    }

    private void reset() {
        mPattern.clear();
        // Fresh rows replace the old ones, which clears all nine marks.
        mDrawn[0] = new boolean[3];
        mDrawn[1] = new boolean[3];
        mDrawn[2] = new boolean[3];
        mMode = DisplayMode.Correct;
        mDrawing = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED means the parent puts no limit on that side.
        boolean wFree = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        boolean hFree = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int side;
        if (wFree && hFree) {
            // With no limit on either side the grid is 240 dp square.
            side = (int) (240 * getResources().getDisplayMetrics().density);
        } else if (wFree) {
            side = h;
        } else if (hFree) {
            side = w;
        } else {
            // With both sides limited the smaller wins: 1080 by 800 gives an 800 by 800 grid.
            side = Math.min(w, h);
        }
        setMeasuredDimension(side, side);
    }

    private float cellSize() {
        // A third of the shorter side, so the grid stays square even in a wider view.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        // The grid is centered: width 900 and height 600 give cells of 200, a 150 margin, and
        // column 0 at 150 + 100 = 250.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    private void addCellAt(float x, float y) {
        // A point counts for a cell only within a third of a cell of its center.
        float radius = cellSize() / 3;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Cells already used are skipped, and the first hit ends the search, so one point
                // adds at most one cell.
                if (!mDrawn[r][c] && Math.hypot(x - centerX(c), y - centerY(r)) <= radius) {
                    mDrawn[r][c] = true;
                    mPattern.add(new Cell(r, c));
                    if (mListener != null) {
                        // The listener gets a copy, so its list does not change as more cells are
                        // added.
                        mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
                    }
                    return;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view takes no touches, which leaves events to other views.
            return false;
        }
        mX = event.getX();
        mY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts a new pattern and resets the mode to Correct.
                reset();
                mDrawing = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                addCellAt(mX, mY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves after a cancel or an up are ignored until the next down.
                if (!mDrawing) {
                    return true;
                }
                // The points batched between move events are tested first, in order, so a fast
                // swipe does not skip cells.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(mX, mY);
                break;
            case MotionEvent.ACTION_UP:
                if (!mDrawing) {
                    return true;
                }
                mDrawing = false;
                // An up with no cells reports nothing.
                if (!mPattern.isEmpty() && mListener != null) {
                    mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel stops drawing without reporting, and the drawn cells stay until the
                // next down or clear.
                mDrawing = false;
                break;
            default:
                // Other actions are consumed with no redraw.
                return true;
        }
        invalidate();
        // Returning true keeps this view getting the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int active = mMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_PATH;
        // Dots are a tenth of a cell, and a used dot is 1.5 times that.
        float dot = cellSize() / 10;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // In invisible mode used dots are drawn like unused ones, so nothing shows the
                // pattern.
                boolean on = mDrawn[r][c] && !mInvisible;
                mDotPaint.setColor(on ? active : COLOR_DOT);
                canvas.drawCircle(centerX(c), centerY(r), on ? dot * 1.5f : dot, mDotPaint);
            }
        }
        if (mInvisible || mPattern.isEmpty()) {
            return;
        }
        mPathPaint.setColor(active);
        Cell prev = mPattern.get(0);
        // Lines join the cells in the order they were added.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell cell = mPattern.get(i);
            canvas.drawLine(centerX(prev.column), centerY(prev.row),
                    centerX(cell.column), centerY(cell.row), mPathPaint);
            prev = cell;
        }
        // While the finger is down, a line runs from the last cell to the finger.
        if (mDrawing) {
            canvas.drawLine(centerX(prev.column), centerY(prev.row), mX, mY, mPathPaint);
        }
    }
}
