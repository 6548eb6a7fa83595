package pelmezo.mobilemusic.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import pelmezo.mobilemusic.R;

import java.util.List;

/**
 * Builds and shows the app's dialogs; every method returns the dialog already showing.
 *
 * <p>A listener argument may be a {@link View.OnClickListener}, a
 * {@link DialogInterface.OnClickListener}, a {@link DialogInterface.OnCancelListener} or null.
 * A button with a View.OnClickListener leaves closing the dialog to the listener; any other button
 * closes it (after calling a DialogInterface.OnClickListener, or with an OnCancelListener, calling
 * onCancel). A null text gets the default "OK"/"Cancel" text. When a two-button dialog is cancelled
 * (Back), its cancel listener runs: an OnCancelListener given in a listener slot, else the second
 * button's listener. A dialog whose first listener is only an OnCancelListener reads its arguments
 * as (cancel listener, OK text, OK listener, cancel text).
 */
public final class DialogUtil {
	private DialogUtil() {
	}

	/** Two buttons: OK (first) and Cancel (second). */
	public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
			boolean cancelable, Object okListener, CharSequence okText, Object cancelListener,
			CharSequence cancelText) {
		return twoButtons(context, title, message, null, cancelable, okListener, okText, cancelListener, cancelText,
				null);
	}

	/** One button. */
	public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
			CharSequence buttonText, Object listener) {
		return oneButton(context, title, message, buttonText, listener);
	}

	/** One button. */
	public static Dialog showAlertDialog(Context context, CharSequence title, CharSequence message,
			CharSequence buttonText, Object listener) {
		return oneButton(context, title, message, buttonText, listener);
	}

	/** One button. */
	public static Dialog showMessageDialog(Context context, CharSequence title, CharSequence message,
			CharSequence buttonText, Object listener) {
		return oneButton(context, title, message, buttonText, listener);
	}

	/** One button, for a failed load (its button usually retries). */
	public static Dialog showErrorDialog(Context context, CharSequence title, CharSequence message,
			CharSequence buttonText, Object listener) {
		return oneButton(context, title, message, buttonText, listener);
	}

	/** Two buttons: OK (first) and Cancel (second). */
	public static Dialog showChoiceDialog(Context context, CharSequence title, CharSequence message,
			boolean cancelable, Object okListener, CharSequence okText, Object cancelListener,
			CharSequence cancelText) {
		return twoButtons(context, title, message, null, cancelable, okListener, okText, cancelListener, cancelText,
				null);
	}

	/**
	 * Two buttons and a check box under the message. The check box carries the Integer tag
	 * R.id.checkbox, so a listener shared by several boxes can tell it apart.
	 */
	public static Dialog showCheckDialog(Context context, CharSequence title, CharSequence message,
			CharSequence checkText, CompoundButton.OnCheckedChangeListener checkListener, Object okListener,
			CharSequence okText, Object cancelListener, CharSequence cancelText) {
		CheckBox checkBox = new CheckBox(context);
		checkBox.setText(checkText);
		checkBox.setTag(Integer.valueOf(R.id.checkbox));
		checkBox.setOnCheckedChangeListener(checkListener);
		return twoButtons(context, title, message, checkBox, true, okListener, okText, cancelListener, cancelText,
				null);
	}

	/** A wait dialog with a spinner; with a listener, Back cancels it and calls the listener. */
	public static Dialog showLoadingDialog(Context context, CharSequence message, Object cancelListener) {
		return progress(context, message, cancelListener);
	}

	/** A wait dialog with a spinner; with a listener, Back cancels it and calls the listener. */
	public static Dialog showProgressDialog(Context context, CharSequence message, Object cancelListener) {
		return progress(context, message, cancelListener);
	}

	/** A wait dialog with a spinner; with a listener, Back cancels it and calls the listener. */
	public static Dialog showDialog(Context context, CharSequence message, Object cancelListener) {
		return progress(context, message, cancelListener);
	}

	/** A cancellable wait dialog (signing in); Back calls the listener. */
	public static Dialog showConfirm(Context context, CharSequence message, Object cancelListener) {
		return progress(context, message, cancelListener);
	}

	/** Two buttons: OK (first) and Cancel (second). */
	public static Dialog showDialog(Context context, CharSequence title, CharSequence message, boolean cancelable,
			Object okListener, CharSequence okText, Object cancelListener, CharSequence cancelText) {
		return twoButtons(context, title, message, null, cancelable, okListener, okText, cancelListener, cancelText,
				null);
	}

	/** One button. */
	public static Dialog showDialog(Context context, CharSequence title, CharSequence message,
			CharSequence buttonText, Object listener) {
		return oneButton(context, title, message, buttonText, listener);
	}

	/** The given view (an input form, say) with OK and Cancel. */
	public static Dialog showDialog(Context context, CharSequence title, View content, Object okListener,
			Object cancelListener) {
		return twoButtons(context, title, null, content, true, okListener, null, cancelListener, null, null);
	}

	/** The given view with OK and Cancel. */
	public static Dialog showViewDialog(Context context, CharSequence title, View content, Object okListener,
			Object cancelListener) {
		return twoButtons(context, title, null, content, true, okListener, null, cancelListener, null, null);
	}

	/**
	 * The problems the user may report about the playing song: 0 sound quality, 1 lyrics,
	 * 2 picture. A DialogInterface.OnClickListener gets the index of the choice.
	 */
	public static Dialog showMoreDialog(Context context, final Object listener) {
		CharSequence[] items = new CharSequence[] { context.getText(R.string.report_error_tone_quality),
				context.getText(R.string.report_error_lrc), context.getText(R.string.report_error_img) };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.report_error_title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener instanceof DialogInterface.OnClickListener) {
					((DialogInterface.OnClickListener) listener).onClick(dialog, which);
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/** A list of tips (each shown as its text, toString) and one button. */
	public static Dialog showTipList(Context context, CharSequence title, List tips, CharSequence buttonText,
			Object listener) {
		int count = tips == null ? 0 : tips.size();
		CharSequence[] items = new CharSequence[count];
		for (int i = 0; i < count; i++) {
			items[i] = String.valueOf(tips.get(i));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(items, null);
		builder.setCancelable(false);
		builder.setPositiveButton(buttonText != null ? buttonText : context.getText(R.string.ok), null);
		AlertDialog dialog = builder.create();
		dialog.show();
		wire(dialog, DialogInterface.BUTTON_POSITIVE, listener);
		return dialog;
	}

	/** A wait dialog with a spinner; with a listener, Back cancels it and calls the listener. */
	public static Dialog createDialog(Context context, CharSequence message, Object cancelListener) {
		return progress(context, message, cancelListener);
	}

	/** Two buttons: OK (first) and Cancel (second). */
	public static Dialog createDialog(Context context, CharSequence title, CharSequence message, boolean cancelable,
			Object okListener, CharSequence okText, Object cancelListener, CharSequence cancelText) {
		return twoButtons(context, title, message, null, cancelable, okListener, okText, cancelListener, cancelText,
				null);
	}

	/** One button. */
	public static Dialog createDialog(Context context, CharSequence title, CharSequence message,
			CharSequence buttonText, Object listener) {
		return oneButton(context, title, message, buttonText, listener);
	}

	/** Two buttons, and a third listener for Back. */
	public static Dialog createDialog(Context context, CharSequence title, CharSequence message, Object okListener,
			CharSequence okText, Object cancelListener, CharSequence cancelText, Object backListener) {
		return twoButtons(context, title, message, null, true, okListener, okText, cancelListener, cancelText,
				backListener);
	}

	/** Two buttons: OK (first) and Cancel (second). */
	public static Dialog createConfirmDialog(Context context, CharSequence title, CharSequence message,
			boolean cancelable, Object okListener, CharSequence okText, Object cancelListener,
			CharSequence cancelText) {
		return twoButtons(context, title, message, null, cancelable, okListener, okText, cancelListener, cancelText,
				null);
	}

	/** The given input view with OK and Cancel. */
	public static Dialog createInputDialog(Context context, CharSequence title, View content, Object okListener,
			Object cancelListener) {
		return twoButtons(context, title, null, content, true, okListener, null, cancelListener, null, null);
	}

	private static Dialog oneButton(Context context, CharSequence title, CharSequence message,
			CharSequence buttonText, Object listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// The button is the only way out, so its listener always runs.
		builder.setCancelable(false);
		builder.setPositiveButton(buttonText != null ? buttonText : context.getText(R.string.ok), null);
		AlertDialog dialog = builder.create();
		dialog.show();
		wire(dialog, DialogInterface.BUTTON_POSITIVE, listener);
		return dialog;
	}

	private static Dialog twoButtons(Context context, CharSequence title, CharSequence message, View content,
			boolean cancelable, Object first, CharSequence firstText, Object second, CharSequence secondText,
			Object backListener) {
		Object onBack = backListener;
		if (isCancelOnly(first)) {
			// (cancel listener, OK text, OK listener, cancel text)
			if (onBack == null) {
				onBack = first;
			}
			Object cancel = first;
			first = second;
			second = cancel;
		}
		if (onBack == null) {
			onBack = second;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		if (content != null) {
			builder.setView(content);
		}
		builder.setCancelable(cancelable);
		builder.setPositiveButton(firstText != null ? firstText : context.getText(R.string.ok), null);
		builder.setNegativeButton(secondText != null ? secondText : context.getText(R.string.cancel), null);
		final AlertDialog dialog = builder.create();
		final Object backTarget = onBack;
		if (backTarget != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					notifyCancel(dialog, backTarget);
				}
			});
		}
		dialog.show();
		wire(dialog, DialogInterface.BUTTON_POSITIVE, first);
		wire(dialog, DialogInterface.BUTTON_NEGATIVE, second);
		return dialog;
	}

	private static Dialog progress(Context context, CharSequence message, final Object cancelListener) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(message != null ? message : context.getText(R.string.waiting));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelListener != null);
		if (cancelListener != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					notifyCancel(dialog, cancelListener);
				}
			});
		}
		dialog.show();
		return dialog;
	}

	/** Makes the button call the listener as the class comment says. */
	private static void wire(final AlertDialog dialog, final int which, final Object listener) {
		Button button = dialog.getButton(which);
		if (button == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener instanceof DialogInterface.OnClickListener) {
					((DialogInterface.OnClickListener) listener).onClick(dialog, which);
					dialog.dismiss();
				} else if (listener instanceof View.OnClickListener) {
					((View.OnClickListener) listener).onClick(view);
				} else {
					dialog.dismiss();
					if (listener instanceof DialogInterface.OnCancelListener) {
						((DialogInterface.OnCancelListener) listener).onCancel(dialog);
					}
				}
			}
		});
	}

	/** Tells the listener that the dialog was cancelled, in the form the listener takes. */
	private static void notifyCancel(Dialog dialog, Object listener) {
		if (listener instanceof DialogInterface.OnCancelListener) {
			((DialogInterface.OnCancelListener) listener).onCancel(dialog);
		} else if (listener instanceof DialogInterface.OnClickListener) {
			((DialogInterface.OnClickListener) listener).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		} else if (listener instanceof View.OnClickListener) {
			((View.OnClickListener) listener).onClick(dialog.getWindow().getDecorView());
		}
	}

	/** Only a cancel listener, not a click listener. */
	private static boolean isCancelOnly(Object listener) {
		return listener instanceof DialogInterface.OnCancelListener
				&& !(listener instanceof DialogInterface.OnClickListener) && !(listener instanceof View.OnClickListener);
	}
}
