/*
 * Binds the seven view fields of PropertyEditFragment to views found by id in a given source;
 * ButterKnife.inject reaches it from onCreateView. Every view is required. The first id with no
 * matching view stops the pass with an IllegalStateException naming the field, leaving earlier
 * fields set and later ones untouched. reset nulls the same seven fields, so the fragment holds no
 * views afterwards.
 */
package com.hubspot.contacts;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class PropertyEditFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PropertyEditFragment target, Object source) {
    View view;
    // The source is the inflated contacts_propertyedit layout, so each id must exist there; a
    // missing one throws here while the screen's view is created.
    view = finder.findById(source, R.id.contacts_property_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.contacts_property_icon + "' for field 'propertyIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Each cast relies on the layout, so a view of another type under this id throws
    // ClassCastException instead of the state error above.
    target.propertyIcon = (TextView) view;
    view = finder.findById(source, R.id.contact_propertyedit_row_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.contact_propertyedit_row_name + "' for field 'propertyName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.propertyName = (TextView) view;
    view = finder.findById(source, R.id.contact_propertyedit_row_edit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.contact_propertyedit_row_edit + "' for field 'propertyEdit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.propertyEdit = (EditText) view;
    view = finder.findById(source, R.id.contact_propertyedit_row_spinner);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.contact_propertyedit_row_spinner + "' for field 'propertySpinner' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.propertySpinner = (Spinner) view;
    view = finder.findById(source, R.id.contact_propertyedit_description);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.contact_propertyedit_description + "' for field 'description' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.description = (TextView) view;
    view = finder.findById(source, R.id.contacts_editprop_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.contacts_editprop_icon + "' for field 'editIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The order only decides which missing view is reported first; a normal return means all seven
    // were found.
    target.editIcon = (TextView) view;
    view = finder.findById(source, R.id.contacts_propertyedit_history);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.contacts_propertyedit_history + "' for field 'history' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.history = (ListView) view;
  }

  /**
   * Clears every field that inject sets, in the same order, without touching the views themselves.
   */
  public static void reset(PropertyEditFragment target) {
    target.propertyIcon = null;
    target.propertyName = null;
    target.propertyEdit = null;
    target.propertySpinner = null;
    target.description = null;
    target.editIcon = null;
    target.history = null;
  }
}
