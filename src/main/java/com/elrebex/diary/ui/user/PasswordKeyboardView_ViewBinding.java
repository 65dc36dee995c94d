/*
 * Connects the keypad: for each of ten digit views and the delete view, the constructor finds the
 * view by id under the source root, keeps a reference and installs a click listener. That listener
 * calls the matching PasswordKeyboardView method. unbind removes all eleven listeners and drops
 * the references and the target, and may run only once.
 */
package com.elrebex.diary.ui.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PasswordKeyboardView_ViewBinding implements Unbinder
{
  /**
   * Set from construction until unbind, which also uses it to detect a repeated call.
   */
  private PasswordKeyboardView target;

  /**
   * Each key view is kept so that unbind can remove the listener it was given.
   */
  private View keyZeroView;
  private View keyOneView;
  private View keyTwoView;
  private View keyThreeView;
  private View keyFourView;
  private View keyFiveView;
  private View keySixView;
  private View keySevenView;
  private View keyEightView;
  private View keyNineView;
  private View deleteView;

  public PasswordKeyboardView_ViewBinding(final PasswordKeyboardView target, View source)
  {
    this.target = target;

    // One local is reused for every lookup, and its value is copied into the key's field before
    // the next lookup replaces it.
    View view;
    // The description text only labels the method in the exception thrown when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.tv_zero, "method 'clickKeyZero'");
    keyZeroView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks and calls doClick for the ones
    // it lets through; here doClick sends key 0 to the target.
    view.setOnClickListener((new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickKeyZero();
      }
    }));
    // The digits one to nine repeat the same three steps, each with its own id and method.
    view = Utils.findRequiredView(source, R.id.tv_one, "method 'clickKeyOne'");
    keyOneView = view;
    view.setOnClickListener((new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickKeyOne();
      }
    }));
    view = Utils.findRequiredView(source, R.id.tv_two, "method 'clickKeyTwo'");
    keyTwoView = view;
    view.setOnClickListener((new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickKeyTwo();
      }
    }));
    view = Utils.findRequiredView(source, R.id.tv_three, "method 'clickKeyThree'");
    keyThreeView = view;
    view.setOnClickListener((new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickKeyThree();
      }
    }));
    view = Utils.findRequiredView(source, R.id.tv_four, "method 'clickKeyFour'");
    keyFourView = view;
    view.setOnClickListener((new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickKeyFour();
      }
    }));
    view = Utils.findRequiredView(source, R.id.tv_five, "method 'clickKeyFive'");
    keyFiveView = view;
    view.setOnClickListener((new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickKeyFive();
      }
    }));
    view = Utils.findRequiredView(source, R.id.tv_six, "method 'clickKeySix'");
    keySixView = view;
    view.setOnClickListener((new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickKeySix();
      }
    }));
    view = Utils.findRequiredView(source, R.id.tv_seven, "method 'clickKeySeven'");
    keySevenView = view;
    view.setOnClickListener((new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickKeySeven();
      }
    }));
    view = Utils.findRequiredView(source, R.id.tv_eight, "method 'clickKeyEight'");
    keyEightView = view;
    view.setOnClickListener((new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickKeyEight();
      }
    }));
    view = Utils.findRequiredView(source, R.id.tv_nine, "method 'clickKeyNine'");
    keyNineView = view;
    view.setOnClickListener((new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickKeyNine();
      }
    }));
    // The delete key calls clickDelete instead of a digit method, so the listener receives
    // onDeleteClick.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_delete, "method 'clickDelete'");
    deleteView = view;
    view.setOnClickListener((new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.clickDelete();
      }
    }));
  }

  @Override
  public void unbind()
  {
    PasswordKeyboardView target = this.target;
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the target after unbind.
    keyZeroView.setOnClickListener(null);
    keyZeroView = null;
    keyOneView.setOnClickListener(null);
    keyOneView = null;
    keyTwoView.setOnClickListener(null);
    keyTwoView = null;
    keyThreeView.setOnClickListener(null);
    keyThreeView = null;
    keyFourView.setOnClickListener(null);
    keyFourView = null;
    keyFiveView.setOnClickListener(null);
    keyFiveView = null;
    keySixView.setOnClickListener(null);
    keySixView = null;
    keySevenView.setOnClickListener(null);
    keySevenView = null;
    keyEightView.setOnClickListener(null);
    keyEightView = null;
    keyNineView.setOnClickListener(null);
    keyNineView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
