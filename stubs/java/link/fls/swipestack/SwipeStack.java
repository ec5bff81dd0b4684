/*
 * Stand-in for the SwipeStack view library (served by no registry): a stack of the adapter's item
 * views, the current one on top. Dragging the top card sideways past a third of the stack's width
 * swipes it off to that side and tells the listener its adapter position; when no card is left
 * the listener hears that the stack is empty. The adapter is read at layout and on
 * notifyDataSetChanged.
 */
package link.fls.swipestack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

public class SwipeStack extends ViewGroup {

    /** How many cards are in the stack at once. */
    private static final int STACK_SIZE = 3;

    public interface SwipeStackListener {
        void onViewSwipedToLeft(int position);

        void onViewSwipedToRight(int position);

        void onStackEmpty();
    }

    private Adapter mAdapter;
    private SwipeStackListener mListener;
    private int mCurrentPosition;
    private boolean mDirty;
    private float mDownX;
    private final int mTouchSlop;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateCards();
        }
    };

    public SwipeStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        mCurrentPosition = 0;
        invalidateCards();
    }

    public void setListener(SwipeStackListener listener) {
        mListener = listener;
    }

    /** The adapter position of the top card. */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    private void invalidateCards() {
        mDirty = true;
        requestLayout();
    }

    /** Rebuilds the cards from the adapter, the top one added last so it is drawn over the rest. */
    private void fillStack() {
        mDirty = false;
        removeAllViewsInLayout();
        int last = Math.min(mAdapter.getCount(), mCurrentPosition + STACK_SIZE) - 1;
        for (int position = last; position >= mCurrentPosition; position--) {
            View card = mAdapter.getView(position, null, this);
            addViewInLayout(card, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        if (getChildCount() == 0 && mListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onStackEmpty();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAdapter != null && mDirty) {
            fillStack();
        }
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every card gets the same bounds with no offset or rotation, unlike the real view, which
        // spaces and turns the cards beneath the top one.
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            card.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + card.getMeasuredWidth(), getPaddingTop() + card.getMeasuredHeight());
        }
    }

    private View topCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View card = topCard();
        if (card == null) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > getWidth() / 3f) {
                    swipeTopCard(dx < 0);
                } else {
                    card.setTranslationX(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                card.setTranslationX(0);
                return true;
            default:
                return true;
        }
    }

    private void swipeTopCard(boolean toLeft) {
        int position = mCurrentPosition++;
        // The card is dropped at once with no fly-off animation, unlike the real view.
        removeView(topCard());
        invalidateCards();
        if (mListener == null) {
            return;
        }
        if (toLeft) {
            mListener.onViewSwipedToLeft(position);
        } else {
            mListener.onViewSwipedToRight(position);
        }
    }
}
