package com.obrinex.sadmanager.base;

import android.app.Activity;

import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the maker's SDK base activity: onDestroyed emits the activity when it is destroyed.
 */
public class RxActivity extends Activity {
    public final PublishSubject<Activity> onDestroyed = PublishSubject.create();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroyed.onNext(this);
    }
}
