/*
 * Provides a themed dialog built from one fixed layout, with a title, two message labels, and
 * submit, cancel and center buttons, plus a nested Builder that collects text and listeners and
 * applies them in create(). The constructor installs the layout, then initLayout looks up the
 * views and gives each button a default handler that only dismisses. A later
 * set*ButtonClickListener call replaces that default on the same button. Builder-made handlers
 * dismiss first and then forward to the caller's listener with one of the BUTTON_* codes. Both
 * show() methods swallow exceptions, so a failed show leaves no dialog and reports nothing.
 */
package co.vellezo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.vellezo.R;

public class VellezoDialog extends Dialog {
  /**
   * These alias the platform DialogInterface codes, and the Builder passes them as the which
   * argument to the caller's listener.
   */
  public static final int BUTTON_SUBMIT = DialogInterface.BUTTON_POSITIVE;
  public static final int BUTTON_CANCEL = DialogInterface.BUTTON_NEGATIVE;
  public static final int BUTTON_DO_NOT_SHOW = DialogInterface.BUTTON_NEUTRAL;

  /**
   * Field initialisers run after the Dialog constructor returns, so this holds the Dialog's own
   * context, which Dialog wraps with the theme, rather than the context passed in.
   */
  protected Context application = getContext();
  protected Context mContext;
  /**
   * Stays null when the dialog is built from a non-Activity context.
   */
  protected Activity mActivity;
  protected View mRootView;
  protected View mContentWrapper;
  protected ViewGroup mContentView;
  protected View mInnerWrapper;

  protected TextView mTitleLabel;
  protected TextView mMessageLabel;
  protected TextView mSecondMessageLabel;

  protected Button mSubmitButton;
  protected Button mCancelButton;
  protected TextView mCenterButton;
  protected View mButtons;
  /**
   * Null until setPageName is called.
   */
  protected String pageName;

  public VellezoDialog(Context context) {
    super(context, R.style.Theme_VellezoDialog);

    mContext = context;
    if (context instanceof Activity) {
      mActivity = (Activity) context;
    }

    // The decor view is captured before setContentView. retrieveUiObjRefs searches it afterwards,
    // which works because the content layout is attached beneath this decor.
    mRootView = getWindow().getDecorView().getRootView();
    mRootView.setBackgroundResource(android.R.color.transparent);

    setContentView(R.layout.view_vellezo_dialog);

    // Must run after setContentView, because the view lookups need the layout in place and
    // registerUiActionHandler dereferences the buttons they return.
    initLayout();
  }

  /**
   * Order matters here: the references must be filled before the handlers are attached to them.
   */
  public void initLayout() {
    retrieveUiObjRefs();
    registerUiActionHandler();
  }

  public void retrieveUiObjRefs() {
    mContentWrapper = mRootView.findViewById(R.id.wrapper_content);
    mContentView = mRootView.findViewById(R.id.view_content);

    mInnerWrapper = mRootView.findViewById(R.id.wrapper_inner);

    mTitleLabel = mRootView.findViewById(R.id.titleLabel);

    mMessageLabel = mRootView.findViewById(R.id.messageLabel);
    mSubmitButton = mRootView.findViewById(R.id.submitButton);
    mCancelButton = mRootView.findViewById(R.id.cancelButton);
    mCenterButton = mRootView.findViewById(R.id.btn_center);
    mButtons = mRootView.findViewById(R.id.buttons);
    mSecondMessageLabel = mRootView.findViewById(R.id.second_messageLabel);
  }

  /**
   * Each default handler only dismisses, and any exception from dismiss() is discarded. A View
   * holds a single click listener, so the set*ButtonClickListener methods replace these defaults.
   */
  public void registerUiActionHandler() {
    mSubmitButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        try {
          dismiss();
        } catch (Exception ignored) {}
      }
    });

    mCancelButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        try {
          dismiss();
        } catch (Exception ignored) {}
      }
    });

    mCenterButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        try {
          dismiss();
        } catch (Exception ignored) {}
      }

    });
  }

  public void shake() {
  }

  /**
   * Appends the view as the last child of the content container with default layout params. This
   * is a one-argument overload, not an override of Dialog.addContentView(View, LayoutParams).
   */
  public void addContentView(View view) {
    mContentView.addView(view);
  }

  public View getRootView() {
    return mRootView;
  }

  /**
   * Overrides Dialog.setTitle(int), so the text goes to the layout's title label instead of the
   * window title.
   */
  public void setTitle(int resourceId) {
    mTitleLabel.setText(resourceId);
  }

  /**
   * create() passes a null title when none was set, and TextView shows null as empty text, which
   * clears the label.
   */
  public void setTitle(String title) {
    mTitleLabel.setText(title);
  }

  public void setMessage(int resourceId) {
    mMessageLabel.setText(resourceId);
  }

  public void setSecondMessage(int resourceId) {
    mSecondMessageLabel.setText(resourceId);
  }

  public void setLargeView() {
  }

  /**
   * true gives WRAP_CONTENT width and weight 0, so the button is only as wide as its text. false
   * gives MATCH_PARENT width and weight 1, so the button shares leftover row space with the other
   * weighted siblings. Either way the new params replace the inflated ones, so margins from the
   * layout are dropped.
   */
  public void setLongCancelButton(boolean longness) {
    if(longness) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.MATCH_PARENT,
          0);

      mCancelButton.setLayoutParams(params);
    } else {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT,
          1);
      mCancelButton.setLayoutParams(params);
    }
  }

  public void setMessage(String message) {
    mMessageLabel.setText(message);
  }

  public void setSecondMessage(String message) {
    mSecondMessageLabel.setText(message);
  }

  public void setMessageGravity(int gravity) {
    mMessageLabel.setGravity(gravity);
  }

  public void setMessage(Spanned message) {
    mMessageLabel.setText(message);
  }

  public void setSecondMessage(Spanned message) {
    mSecondMessageLabel.setText(message);
  }

  public void hideCancelButton() {
    mCancelButton.setVisibility(View.GONE);
  }

  /**
   * Changes the existing params in place, and the cast requires the button's parent to be a
   * LinearLayout. The zero weight takes effect when the button is next laid out, for example on
   * first show.
   */
  public void compactCancelButton() {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCancelButton.getLayoutParams();
    params.weight = 0.0f;
  }

  public void hideBottomButtons() { mButtons.setVisibility(View.GONE); }

  public void hideTitleLabel() {
    mTitleLabel.setVisibility(View.GONE);
  }

  public void hideMessageLabel() {
    mMessageLabel.setVisibility(View.GONE);
  }

  public void showSecondMessageLabel() {
    mSecondMessageLabel.setVisibility(View.VISIBLE);
  }

  public void showCenterButton() {
    mCenterButton.setVisibility(View.VISIBLE);
  }

  protected View.OnClickListener submitButtonClickListener = null;
  protected View.OnClickListener cancelButtonClickListener = null;
  protected View.OnClickListener centerButtonClickListener = null;

  /**
   * Replaces the default dismiss-only handler. The given listener does not dismiss the dialog
   * unless it does so itself, and a null listener leaves the button doing nothing on click.
   */
  public void setSubmitButtonClickListener(View.OnClickListener listener) {
    submitButtonClickListener = listener;
    mSubmitButton.setOnClickListener(submitButtonClickListener);
  }

  public void setCancelButtonClickListener(View.OnClickListener listener) {
    cancelButtonClickListener = listener;
    mCancelButton.setOnClickListener(cancelButtonClickListener);
  }

  public void setCenterButtonClickListener(View.OnClickListener listener) {
    centerButtonClickListener = listener;
    mCenterButton.setOnClickListener(centerButtonClickListener);
  }

  public void setSubmitButtonMessage(int resourceId) {
    mSubmitButton.setText(resourceId);
  }

  public void setSubmitButtonMessage(String message) {
    mSubmitButton.setText(message);
  }

  public void setCancelButtonMessage(int resourceId) {
    mCancelButton.setText(resourceId);
  }

  public void setCancelButtonMessage(String message) {
    mCancelButton.setText(message);
  }

  public void setCenterButtonMessage(int resourceId) {
    mCenterButton.setText(resourceId);
  }

  public void setCenterButtonMessage(String message) {
    mCenterButton.setText(message);
  }

  public void setInnerWrapperPadding(int left, int top, int right, int bottom) {
    mInnerWrapper.setPadding(left, top, right, bottom);
  }

  public void setWindowAnimations(int resourceId) {
    // Writes the animation style straight into the window's current attributes object;
    // Window.setAttributes is not called.
    getWindow().getAttributes().windowAnimations = resourceId;
  }

  /**
   * Returns the same instance, typed as the platform Dialog.
   */
  public Dialog asDialog() {
    return this;
  }

  /**
   * Setters can be called in any order and each one overwrites its field. Every create() call
   * builds a new, independent dialog from the current values.
   */
  public static class Builder {

    private Context context;

    private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    private String neutralButtonText;

    private View contentView;

    /**
     * Passed to Dialog.setCancelable in create().
     */
    private boolean bCancelable = true;

    /**
     * The unqualified OnClickListener resolves to DialogInterface.OnClickListener, a member type
     * inherited through Dialog, so these listeners receive the dialog and a button code.
     */
    private OnClickListener positiveButtonClickListener;
    private OnClickListener negativeButtonClickListener;
    private OnClickListener neutralButtonClickListener;

    private boolean bHideCancelButton = false;

    /**
     * create() always applies this, so the default LEFT overrides any gravity set in the layout.
     */
    private int gravity = Gravity.LEFT;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setTitle(int title) {
      // Resource ids are resolved at once, so a bad id throws Resources.NotFoundException from
      // this setter rather than from create().
      this.title = context.getResources().getString(title);
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder setMessage(int message) {
      this.message = context.getResources().getString(message);

      return this;
    }

    public Builder setMessageGravity(int gravity) {
      this.gravity = gravity;

      return this;
    }

    public Builder setContentView(View v) {
      this.contentView = v;

      return this;
    }

    public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
      this.positiveButtonText = positiveButtonText;
      this.positiveButtonClickListener = listener;

      return this;
    }

    public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
      this.positiveButtonText = context.getResources().getString(positiveButtonText);
      this.positiveButtonClickListener = listener;

      return this;
    }

    /**
     * Writes the same fields as setPositiveButton, so whichever of the two is called last wins.
     */
    public Builder setSubmitButton(String positiveButtonText, OnClickListener listener) {
      this.positiveButtonText = positiveButtonText;
      this.positiveButtonClickListener = listener;

      return this;
    }

    public Builder setSubmitButton(int positiveButtonText, OnClickListener listener) {
      this.positiveButtonText = context.getResources().getString(positiveButtonText);
      this.positiveButtonClickListener = listener;

      return this;
    }

    /**
     * Has the same effect as setNegativeButton(int).
     */
    public Builder setCancelButton(int negativeButtonText, OnClickListener listener) {
      this.negativeButtonText = context.getResources().getString(negativeButtonText);
      this.negativeButtonClickListener = listener;

      return this;
    }

    public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
      this.negativeButtonText = negativeButtonText;
      this.negativeButtonClickListener = listener;

      return this;
    }

    public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
      this.negativeButtonText = context.getResources().getString(negativeButtonText);
      this.negativeButtonClickListener = listener;

      return this;
    }

    public Builder setCancelable(boolean flag) {
      bCancelable = flag;

      return this;
    }

    public Builder setCancelButtonEnabled(boolean flag) {
      // The flag is stored inverted: enabled=false means the cancel button will be hidden.
      bHideCancelButton = !flag;

      return this;
    }

    public Builder hideCancelButton() {
      return setCancelButtonEnabled(false);
    }

    public Builder setNeutralButton(String neutralButtonText, OnClickListener listener) {
      this.neutralButtonText = neutralButtonText;
      this.neutralButtonClickListener = listener;

      return this;
    }

    public Builder setNeutralButton(int neutralButtonText, OnClickListener listener) {
      this.neutralButtonText = context.getResources().getString(neutralButtonText);
      this.neutralButtonClickListener = listener;

      return this;
    }

    /**
     * Fills the neutral fields, so it and setNeutralButton overwrite each other.
     */
    public Builder setDoNotShowButton(int doNotShowButton, OnClickListener listener) {
      this.neutralButtonText = context.getResources().getString(doNotShowButton);
      this.neutralButtonClickListener = listener;

      return this;
    }

    /**
     * Title, message and gravity are applied even when unset. A button gets new text only when its
     * text was set, and its handler is replaced only when both text and listener were set. Text
     * with no listener keeps the default dismiss-only handler, while a listener with no text is
     * ignored.
     */
    public VellezoDialog create() {
      final VellezoDialog dialog = new VellezoDialog(context);

      dialog.setLargeView();
      dialog.setTitle(title);
      dialog.setMessage(message);
      dialog.setMessageGravity(gravity);

      if (this.positiveButtonText != null) {
        dialog.setSubmitButtonMessage(positiveButtonText);

        if (positiveButtonClickListener != null) {
          // The wrapper dismisses first, and dismiss exceptions are swallowed, so the caller's
          // listener still runs and receives BUTTON_SUBMIT.
          dialog.setSubmitButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              try {
                dialog.dismiss();
              } catch (Exception ignored) {
              }
              positiveButtonClickListener.onClick(dialog, BUTTON_SUBMIT);
            }

          });
        }
      }

      if (this.negativeButtonText != null) {
        dialog.setCancelButtonMessage(negativeButtonText);

        if (negativeButtonClickListener != null) {
          dialog.setCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              try {
                dialog.dismiss();
              } catch (Exception ignored) {
              }
              negativeButtonClickListener.onClick(dialog, BUTTON_CANCEL);
            }

          });
        }
      }

      // Hiding comes after the cancel text and listener are applied, so a hidden button still
      // carries them.
      if (bHideCancelButton) {
        dialog.hideCancelButton();
      }

      if (neutralButtonText != null) {
        dialog.setCenterButtonMessage(neutralButtonText);
        // The center button is made visible only here, when neutral text was given.
        dialog.showCenterButton();

        if (neutralButtonClickListener != null) {
          dialog.setCenterButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              try {
                dialog.dismiss();
              } catch(Exception ignored) {}
              neutralButtonClickListener.onClick(dialog, BUTTON_DO_NOT_SHOW);
            }

          });
        }
      }

      dialog.setCancelable(bCancelable);

      return dialog;
    }

    /**
     * Exceptions from both create() and show() are swallowed, and the caller gets no reference to
     * the dialog.
     */
    public void show() {
      try {
        VellezoDialog dialog = create();
        dialog.show();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Stored as id, an underscore, then pageName. For example, id "42" and pageName "home" give
   * "42_home", and a null id gives "null_home".
   */
  public void setPageName(String pageName, String id) {
    this.pageName = id + "_" + pageName;
  }

  public String getPageName() {
    return this.pageName;
  }

  /**
   * Any exception from Dialog.show() is discarded, so callers cannot tell whether the dialog
   * appeared.
   */
  @Override
  public void show() {
    try {
      super.show();
    } catch (Exception ignored) {}
  }

  /**
   * Mutable pair of title and message with public fields. The constructor stores both as given,
   * nulls included.
   */
  public static class MessageWrapper {
    public String title;
    public String message;

    public MessageWrapper(String title, String message) {
      this.title = title;
      this.message = message;
    }
  }
}
