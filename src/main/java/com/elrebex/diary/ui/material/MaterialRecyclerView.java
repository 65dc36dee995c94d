/*
 * RecyclerView with built-in paged loading. refresh or refreshDelayed resets to page 0 and asks
 * the ApiStatusListener for page 1 through onResult(page, pageSize). Scroll callbacks then run
 * checkFetchNextPage, which requests currentPage + 1 when fewer than 15 items lie past the last
 * visible one. The loading flag blocks repeat requests until the caller reports back through
 * setCurrentPage or finishLoading, and paused stops fetching. currentPage only advances through
 * setCurrentPage. The class also tells BaseViewHolder children when the list is detached and lets
 * a TouchEventHandler veto touch handling.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.elrebex.diary.adapter.holder.BaseViewHolder;
import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.eidtor.element.ElementContainerView;

public class MaterialRecyclerView extends RecyclerView
{
    /**
     * Receives onResult(page, pageSize) requests; pages count from 1 because currentPage starts at
     * 0 and requests use currentPage + 1.
     */
    private ApiStatusListener pageApiListener;
    private int currentPage = 0;

    /**
     * True from a request until setCurrentPage or finishLoading; while set, checkFetchNextPage
     * sends nothing.
     */
    private boolean loading = false;
    private boolean paused = false;

    private int pageSize = 15;
    /**
     * Stays false until the first refresh, so scrolling requests no pages before that.
     */
    private boolean autoFetch = false;

    public MaterialRecyclerView(Context context)
    {
        super(context);

        initView();
    }

    public MaterialRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initView();
    }

    private void initView()
    {
        addOnScrollListener(new OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Runs on every scroll callback; the loading guard keeps this from asking for the
                // same page again and again.
                if(autoFetch)
                {
                    checkFetchNextPage();
                }
            }
        });

        // Turning off change animations stops the cross-fade that notifyItemChanged would
        // otherwise play on updated rows.
        RecyclerView.ItemAnimator animator = getItemAnimator();
        if(animator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // Tells RecyclerView that adapter changes do not alter this view's own size, so it can
        // skip a full relayout.
        setHasFixedSize(true);
    }

    public void refresh()
    {
        refreshDelayed(0);
    }

    public void refreshDelayed(int delayMillis)
    {
        // loading is set before posting, so scrolls during the delay cannot send a second request;
        // paused is cleared so paging resumes.
        autoFetch = true;
        currentPage = 0;
        loading = true;
        paused = false;
        // The Handler uses the calling thread's Looper, so this needs a Looper thread, normally
        // the main one. currentPage is read when the runnable runs, so a setCurrentPage call
        // during the delay changes the page requested.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(pageApiListener != null)
                {
                    pageApiListener.onResult(currentPage + 1, pageSize);
                }
            }
        }, delayMillis);
    }

    /**
     * The caller reports the last page it received. For example, after page 1 arrives,
     * setCurrentPage(1, false) makes the next automatic fetch ask for page 2, while passing paused
     * = true stops further fetches.
     */
    public void setCurrentPage(int currentPage, boolean paused)
    {
        this.paused = paused;
        this.loading = false;
        this.currentPage = currentPage;
    }

    public void finishLoading(int page)
    {
        finishLoading(page, false);
    }

    /**
     * Clears loading and sets paused but leaves currentPage alone, so the next fetch asks for the
     * same page again.
     */
    public void finishLoading(int page, boolean paused)
    {
        this.loading = false;
        this.paused = paused;
    }

    public void setMaterialPageApiListener(ApiStatusListener pageApiListener)
    {
        this.pageApiListener = pageApiListener;
    }

    public void checkFetchNextPage()
    {
        // Nothing is requested without a listener, during a load, or while paused.
        if(pageApiListener == null || loading || paused)
        {
            return;
        }

        int lastCompletePosition = getLastVisibleItemPosition();

        // 距离列表末尾不足15项时加载下一页
        if(getAdapter().getItemCount() - lastCompletePosition < 15)
        {
            Log.d("MaterialRecyclerView", "checkFetchNextPage: ");
            // For example, with 40 items and the last visible at 30, 40 - 30 = 10 < 15, so page
            // currentPage + 1 is requested and loading is set. The threshold of 15 does not follow
            // pageSize, and an adapter must be set.
            pageApiListener.onResult(currentPage + 1, pageSize);
            loading = true;
        }
    }

    public int getLastVisibleItemPosition()
    {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager is tested first because it extends LinearLayoutManager. Both branches
        // make the same call, which gives RecyclerView.NO_POSITION when nothing is visible.
        if(layoutManager instanceof GridLayoutManager)
        {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        else if(layoutManager instanceof LinearLayoutManager)
        {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        else if(layoutManager instanceof StaggeredGridLayoutManager)
        {
            // Gives one position per span, and the largest is taken; for example, spans at [12,
            // 14] give 14.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = positions[0];
            for(int position : positions)
            {
                last = Math.max(last, position);
            }
            return last;
        }

        return 0;
    }

    public int getFirstVisibleItemPosition()
    {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if(layoutManager instanceof GridLayoutManager)
        {
            return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    }

    public boolean isPaused()
    {
        return paused;
    }

    public boolean isLoading()
    {
        return loading;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // After the detach, every attached child whose holder is a BaseViewHolder gets
        // onParentDetachedFromWindow.
        ViewHolder holder;
        for(int i = 0; i < getChildCount(); ++i)
        {
            holder = getChildViewHolder(getChildAt(i));
            if(holder != null && holder instanceof BaseViewHolder)
            {
                ((BaseViewHolder) holder).onParentDetachedFromWindow();
            }
        }
    }

    private ElementContainerView.TouchEventHandler touchEventHandle;

    public void setTouchEventHandle(ElementContainerView.TouchEventHandler touchEventHandle)
    {
        this.touchEventHandle = touchEventHandle;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        // Intercepts only when both the handler and super agree; && short-circuits, so a false
        // from the handler skips super entirely.
        if(touchEventHandle != null)
        {
            return touchEventHandle.onInterceptTouchEvent(e) && super.onInterceptTouchEvent(e);
        }
        else
        {
            return super.onInterceptTouchEvent(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(touchEventHandle != null)
        {
            // super's scrolling runs only when the handler returns true first; otherwise the event
            // is reported as unhandled.
            return touchEventHandle.onTouchEvent(event) && super.onTouchEvent(event);
        }
        else
        {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Sent with every onResult; set it before refresh so that the first request uses it.
     */
    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }


}
