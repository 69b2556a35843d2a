/*
 * Serializable notification payload that carries data from scheduling to display. Java
 * serialization turns it into bytes. to maps those bytes one-to-one onto chars with ISO-8859-1 so
 * the result fits in a string extra, and from reverses the mapping with the same charset, which
 * keeps every byte value intact. toBytes returns the raw bytes without the string step.
 */
package push.utils;

import android.app.Activity;

import androidx.annotation.DrawableRes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotifyObject implements Serializable {
  /**
   * Stored as a class reference, so it survives serialization and names the activity the
   * notification opens.
   */
  public Class<? extends Activity> activityClass;
  public Integer type;
  @DrawableRes
  public int icon;
  public String title;
  public String subText;
  public String content;
  /**
   * Boxed, so it may be null; NotificationUtil unboxes it when comparing with 0.
   */
  public Long firstTime;
  public List<Long> times = new ArrayList<Long>();
  public String param;

  public static byte[] toBytes(NotifyObject notifyObject) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream objectOutput = new ObjectOutputStream(baos);
    objectOutput.writeObject(notifyObject);
    objectOutput.close();
    byte[] data = baos.toByteArray();
    baos.close();
    return data;
  }

  public static NotifyObject from(String data) throws IOException, ClassNotFoundException {
    // Decoding must use ISO-8859-1 as in to. Any other charset could change bytes and make
    // readObject fail.
    ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
    ObjectInputStream objectInput = new ObjectInputStream(bais);
    // The cast throws ClassCastException if the stream holds an object of another type.
    NotifyObject notifyObject = (NotifyObject) objectInput.readObject();
    objectInput.close();
    bais.close();
    return notifyObject;
  }

  public static String to(NotifyObject notifyObject) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream objectOutput = new ObjectOutputStream(baos);
    objectOutput.writeObject(notifyObject);
    objectOutput.close();
    byte[] data = baos.toByteArray();
    // ISO-8859-1 maps each byte 0–255 to the char with the same value, so no byte is lost in the
    // string.
    String str = new String(data, "ISO-8859-1");
    baos.close();
    return str;
  }
}
