/*
 * Backs a list view with an in-memory ArrayList and inflates one layout per row. Each row holds a
 * dismiss button that removes that row's item and then notifies an optional listener. add and
 * remove refresh the view through notifyDataSetChanged, and subclasses fill in the rest of each
 * row.
 */
package com.hubspot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Simple ArrayAdapter that calls a function when the "dismiss" button is clicked, and removes the item from consideration in the array
 * 
 */
public abstract class DismissiveArrayAdapter<T> extends BaseAdapter {

  /**
   * When the list constructor is used, this is the caller's own list, so removals here change it
   * too.
   */
  ArrayList<T> array = new ArrayList<T>();
  Context context;
  int viewResourceId, dismissButtonId;
  View.OnClickListener listener;

  public DismissiveArrayAdapter(Context context, int viewResourceId, int buttonId) {
    this.context = context;
    this.viewResourceId = viewResourceId;
    this.dismissButtonId = buttonId;
  }

  public DismissiveArrayAdapter(Context context, int viewResourceId, int buttonId, ArrayList<T> array) {
    this.context = context;
    this.viewResourceId = viewResourceId;
    this.dismissButtonId = buttonId;
    this.array = array;
  }

  public DismissiveArrayAdapter(Context context, int viewResourceId, int buttonId, T[] array) {
    this.context = context;
    this.viewResourceId = viewResourceId;
    this.dismissButtonId = buttonId;
    // The Arrays.asList view is copied into a new ArrayList because that view is fixed-size and
    // would throw on add or remove.
    this.array = new ArrayList<T>(Arrays.asList(array));
  }

  @Override
  public int getCount() {
    return array.size();
  }

  @Override
  public T getItem(int position) {
    return array.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so after a dismissal every later item's id drops by one.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(viewResourceId, parent, false);
    }

    // The inflated layout must contain a Button with dismissButtonId, or this cast and the next
    // call fail.
    Button dismiss = (Button) convertView.findViewById(dismissButtonId);
    // A new listener is attached on every call because a recycled row must now dismiss the
    // position it shows. For example, a view that first showed row 0 and is reused for row 5
    // removes index 5.
    dismiss.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Removal happens before the callback, so the listener already sees the shortened array.
        remove(position);
        if (listener != null)
          listener.onClick(v);
      }
    });
    return convertView;
  }

  public void add(T object) {
    array.add(object);
    notifyDataSetChanged();
  }

  public void remove(int position) {
    // An out-of-range position throws IndexOutOfBoundsException from ArrayList.
    array.remove(position);
    notifyDataSetChanged();
  }

  public ArrayList<T> getArray() {
    return array;
  }

  /**
   * Called when the "dismiss" button is clicked, after the element is removed from the collection.
   */
  public void setOnClickListener(View.OnClickListener listener) {
    // Null is allowed and turns off the callback, since onClick checks for null before calling it.
    this.listener = listener;
  }
}
