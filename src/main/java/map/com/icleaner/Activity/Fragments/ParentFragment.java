/*
 * Shared base for the app's screens. initAnnotation binds a target's public @view fields to views
 * in mFragView, using the annotation's id or a resource id named like the field. It also wires
 * each public no-argument @onClick method to the view whose id has the method's name, so mFragView
 * must already hold the inflated layout. The other helpers format dates and times, draw letter
 * avatars, encode bitmaps, and show toasts and dialogs through the host activity.
 */
package map.com.icleaner.Activity.Fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

/**
 * Base of every screen: binds the @view fields and @onClick methods of a fragment to the views of
 * mFragView whose ids carry their names, and holds the helpers the screens share.
 */
public class ParentFragment extends AppCompatDialogFragment {

    /**
     * Must be the inflated root before initAnnotation runs, or findViewById throws a
     * NullPointerException.
     */
    public View mFragView;

    public void initAnnotation(Object target) {
        String pkg = getActivity().getPackageName();
        // getFields sees public fields only, inherited ones included, so private annotated fields
        // are never bound.
        for (Field field : target.getClass().getFields()) {
            view annotation = field.getAnnotation(view.class);
            if (annotation == null) {
                continue;
            }
            // -1 means no explicit id, so a field named btnOk is looked up as R.id.btnOk. An id of
            // 0 means there is no such resource.
            int id = annotation.value() != -1 ? annotation.value()
                    : getResources().getIdentifier(field.getName(), "id", pkg);
            View found = id == 0 ? null : mFragView.findViewById(id);
            // A view of another type is skipped without notice, and the field keeps its value.
            if (found != null && field.getType().isInstance(found)) {
                try {
                    field.set(target, found);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only public methods with no parameters are wired, and the view id is found by the
        // method's name alone.
        for (final Method method : target.getClass().getMethods()) {
            if (method.getAnnotation(onClick.class) == null || method.getParameterTypes().length != 0) {
                continue;
            }
            int id = getResources().getIdentifier(method.getName(), "id", pkg);
            View found = id == 0 ? null : mFragView.findViewById(id);
            if (found != null) {
                final Object receiver = target;
                found.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            method.invoke(receiver);
                        } catch (Exception e) {
                            // Errors inside the handler are rethrown unchecked, so they surface as
                            // a crash rather than a log line.
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        }
    }

    public void showToast(String message) {
        // getActivity() is null once the fragment is detached, and the toast is then skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The host must be a ParentActivity, or the cast throws.
     */
    public void showMessage(String message) {
        if (getActivity() != null) {
            ((ParentActivity) getActivity()).showDialogue(message);
        }
    }

    public boolean isEntered(String text) {
        // Text made only of whitespace counts as not entered.
        return text != null && text.trim().length() > 0;
    }

    public String capFirst(String name) {
        try {
            // Names of one or two characters come back unchanged, and "abc" becomes "Abc". A null
            // name throws inside the try and is returned as null.
            if (name.length() > 2) {
                return name.substring(0, 1).toUpperCase() + name.substring(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /** A letter avatar: the first letter of the name on a coloured circle. */
    public Drawable getTextDrawable(String name) {
        int size = 100;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A null or blank name shows a question mark.
        String letter = name == null || name.trim().isEmpty() ? "?" : name.trim().substring(0, 1).toUpperCase();
        // The hue comes from the letter's char code: 'A' is 65, and 65 × 37 = 2405, 2405 % 360 =
        // 245, so each letter always gets the same colour.
        paint.setColor(Color.HSVToColor(new float[]{(letter.charAt(0) * 37) % 360, 0.6f, 0.7f}));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of descent + ascent centres the glyph vertically.
        canvas.drawText(letter, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return new BitmapDrawable(getResources(), bitmap);
    }

    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 70; NO_WRAP keeps the Base64 output on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    private String formatDate(Calendar calendar) {
        // A new formatter each call, using the device's default zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public String getDate() {
        return formatDate(Calendar.getInstance());
    }

    public String getDateAllTime() {
        return "";
    }

    public String getDateLastWeek() {
        Calendar calendar = Calendar.getInstance();
        // Seven days back from now.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        return formatDate(calendar);
    }

    public String getDateLastMonth() {
        Calendar calendar = Calendar.getInstance();
        // One calendar month back; Calendar clamps the day, so 31 March gives the last day of
        // February.
        calendar.add(Calendar.MONTH, -1);
        return formatDate(calendar);
    }

    /** Any "H:m:s" time as zero-padded 24-hour "HH:mm:ss". */
    public String convertT(String time) {
        // Missing parts stay 0, so "9:5" becomes "09:05:00". A non-numeric part throws
        // NumberFormatException to the caller.
        String[] parts = time.trim().split(":");
        int[] values = new int[3];
        for (int i = 0; i < 3 && i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return String.format(Locale.US, "%02d:%02d:%02d", values[0], values[1], values[2]);
    }

    /** "HH:mm:ss" (or its first 7 characters) as "h:mm AM"; the flag asks for the 12-hour form. */
    public String convertTime(String time, boolean twelveHours) {
        try {
            String[] parts = time.trim().split(":");
            // "13:05:00" gives "13:05", or "1:05 PM" in 12-hour form, and "00:30" gives "12:30
            // AM". Any parse failure returns the input unchanged.
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            if (!twelveHours) {
                return String.format(Locale.US, "%02d:%02d", hour, minute);
            }
            return String.format(Locale.US, "%d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, minute, hour < 12 ? "AM" : "PM");
        } catch (Exception e) {
            return time;
        }
    }

    /** "yyyy-MM-dd" as "17 Dec 2026". */
    public String convertDate(String date) {
        try {
            // Input that cannot be parsed comes back unchanged.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    /** The range is inclusive. */
    public int getRandomNumber(int min, int max) {
        // With min 1 and max 6, nextInt(6) gives 0 to 5, and adding 1 gives 1 to 6. A max below
        // min makes the bound 0 or negative, and nextInt throws IllegalArgumentException.
        return (new Random()).nextInt((max - min) + 1) + min;
    }
}
