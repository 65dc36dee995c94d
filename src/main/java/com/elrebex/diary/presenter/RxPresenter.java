package com.elrebex.diary.presenter;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds every request started through addSubscription so they can all be released together.
 */
public abstract class RxPresenter
{
    protected CompositeSubscription subscriptions;

    public void addSubscription(Subscription s)
    {
        // The container is created on the first add, so a presenter that never subscribes
        // allocates nothing.
        if (this.subscriptions == null)
        {
            this.subscriptions = new CompositeSubscription();
        }

        if (null != s)
        {
            this.subscriptions.add(s);
        }
    }

    public void unsubscribe()
    {
        // Does nothing when no subscription was ever added.
        if (null != this.subscriptions)
        {
            this.subscriptions.clear(); // the presenter stays usable: pagers stop a search this way and start the next one
        }
    }
}
