/*
 * Binds the five annotated view fields of ImageViewerActivity by looking up each id through the
 * ButterKnife finder; reset later drops those references. The activity's ButterKnife.inject call
 * reaches this class by its name, and every view is required, so a missing one stops binding with
 * an error that names the field.
 */
package com.hubspot.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class ImageViewerActivity$$ViewInjector {
  /**
   * Each lookup is checked before its cast, so a missing id throws IllegalStateException at inject
   * time instead of leaving a null field. A view of another type throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, ImageViewerActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.imageviewer_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + R.id.imageviewer_container
          + "' for field 'imageViewerContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageViewerContainer = (RelativeLayout) view;
    view = finder.findById(source, R.id.imageviewer_header);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + R.id.imageviewer_header
          + "' for field 'topBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.topBar = (RelativeLayout) view;
    view = finder.findById(source, R.id.imageviewer_headertext);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + R.id.imageviewer_headertext
          + "' for field 'header' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.header = (TextView) view;
    view = finder.findById(source, R.id.imageviewer_description);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + R.id.imageviewer_description
          + "' for field 'description' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.description = (TextView) view;
    view = finder.findById(source, R.id.imageviewer_share);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + R.id.imageviewer_share
          + "' for field 'shareButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.shareButton = (ImageView) view;
  }

  /**
   * Nulls all five fields so the target no longer refers to the old view tree; using them again
   * needs a new inject.
   */
  public static void reset(ImageViewerActivity target) {
    target.imageViewerContainer = null;
    target.topBar = null;
    target.header = null;
    target.description = null;
    target.shareButton = null;
  }
}
