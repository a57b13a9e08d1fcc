/*
 * Shared helpers for the accounting screens. They validate typed amounts, format amounts and day
 * boundaries as text, and launch a three-column year/month/day picker.
 */
package com.elvator.accounting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.elvator.common.SelectorWidget;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputValidator;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class AccountingUtils {

  /**
   * A single static formatter is shared by formatStartOfDay and formatEndOfDay. Its pattern has no
   * milliseconds, so the millisecond field of the calendar never appears in the output.
   */
  @SuppressLint("SimpleDateFormat")
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  // Accepts a number with at most two digits after the decimal point
  private static final InputValidator amountValidator = new InputValidator(1, 7, false) {
    @Override
    public final String isValid(final String input) {
      // The extra checks run only when the base validator returns an empty error. Otherwise its
      // message is returned unchanged.
      String error = super.isValid(input);
      if (Fusion.isEmpty(error)) {
        int index = input.indexOf('.');
        // The length minus the position of the point counts the point itself plus the digits after
        // it. For "12.345" this is 6-2=4, which is more than 3 and gives an error. For "12.34" it
        // is 5-2=3, which passes.
        if (index != -1 && input.length() - index > 3)
          error = "数字只能精确到小数点后两位";
        else
          error = null;
        try {
          // This parse runs after the decimal check. An unparsable input therefore gets the number
          // error message even if the decimal check had already set one.
          Float.parseFloat(input);
        } catch (NumberFormatException e) {
          error = "您输入的金额不正确，请重新输入整数或小数";
        }
      }
      return error;
    }
  };

  public static InputValidator getAmountValidator() {
    return amountValidator;
  }

  public static String formatAmount(final float amount) {
    // The pattern "#.##" drops trailing zeros and uses no grouping. For example, 3.0f gives "3"
    // and 2.456f gives "2.46".
    return MessageFormat.format("{0,number,#.##}", amount);
  }

  /**
   * Changes the calendar passed in, not a copy. After the call the caller's calendar is set to
   * midnight.
   */
  public static String formatStartOfDay(final Calendar calendar) {
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    return dateFormat.format(calendar.getTime());
  }

  public static void startDatePicker(final Activity activity, final int requestCode) {
    final Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());

    Intent intent = new Intent(activity, SelectorWidget.class);
    intent.putExtra("SpecialForDate", true);
    intent.putExtra("Selectors", 3);
    intent.putExtra("StartValue1", 2000);
    intent.putExtra("EndValue1", 2050);
    intent.putExtra("CurrentValue1", calendar.get(Calendar.YEAR));
    intent.putExtra("CounterPrompt1", "请设置年份，当前年份为");

    intent.putExtra("StartValue2", 1);
    intent.putExtra("EndValue2", 12);
    // Calendar.MONTH counts from 0, so 1 is added to match the 1-12 range of the second selector.
    intent.putExtra("CurrentValue2", calendar.get(Calendar.MONTH) + 1);
    intent.putExtra("CounterPrompt2", "请设置月份，当前月份为");

    intent.putExtra("StartValue3", 1);
    // The day range is always 1-31, whatever the month. The choice comes back through the
    // activity's onActivityResult with the given requestCode.
    intent.putExtra("EndValue3", 31);
    intent.putExtra("CurrentValue3", calendar.get(Calendar.DATE));
    intent.putExtra("CounterPrompt3", "请设置日，当前日为");

    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Like formatStartOfDay, this changes the caller's calendar. Here it is set to the last second
   * of the same day.
   */
  public static String formatEndOfDay(final Calendar calendar) {
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);
    return dateFormat.format(calendar.getTime());
  }
}
