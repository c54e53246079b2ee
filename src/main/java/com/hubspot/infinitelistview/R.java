package com.hubspot.infinitelistview;

public final class R {
    public static final class attr {
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
         */
        public static final int animateIn=0x7f010010;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
         */
        public static final int showSpecialStreams=0x7f010011;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
         */
        public static final int pullToRefresh=0x7f01000f;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
         */
        public static final int animateRowsIn=0x7f01000e;
        /** <p>Must be a string value, using '\\' to escape special characters (such as '\n').
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
         */
        public static final int refreshLoadingText=0x7f01000c;
        /** <p>Must be a string value, using '\\' to escape special characters (such as '\n').
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
         */
        public static final int emptyText=0x7f01000d;
        /** <p>Must be a string value, using '\\' to escape special characters (such as '\n').
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
         */
        public static final int infiniteLoadingText=0x7f01000b;
        /** <p>Must be a string value, using '\\' to escape special characters (such as '\n').
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
         */
        public static final int initialLoadingText=0x7f01000a;
        /** <p>Must be a string value, using '\\' to escape special characters (such as '\n').
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
         */
        public static final int itemsIdentifier=0x7f010009;
        /** <p>Must be a color value, in form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         */
        public static final int selectedTextColor=0x7f01001f;
        /** <p>Must be a color value, in form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         */
        public static final int deselectedTextColor=0x7f010020;
        /** <p>Must be a color value, in form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         */
        public static final int selectedBackground=0x7f010021;
        /** <p>Must be a color value, in form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         */
        public static final int deselectedBackground=0x7f010022;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02006e;
    }
    public static final class id {
        public static final int infiniscroll_spinner=0x7f110187;
        public static final int channel_row_container=0x7f110050;
        public static final int infiniscroll_text=0x7f110188;
    }
    public static final class layout {
        public static final int infiniscroll_footer=0x7f030056;
    }
    public static final class string {
        public static final int base_updating=0x7f080025;
        /** Empty text to display in an infiniscroll list view when no elements are provided
         */
        public static final int base_infinitescroll_emptytext=0x7f080020;
        public static final int base_infinitescroll_loading=0x7f080021;
        /** Empty text to display in an infiniscroll list view when trying to refresh the list
         */
        public static final int base_infinitescroll_refreshing=0x7f080022;
        /** Text to display in an infiniscroll list view when trying to get more elements
         */
        public static final int base_infinitescroll_retrievingmore=0x7f080023;
        public static final int base_infinitescroll_searching=0x7f080024;
        /** Default strings.
         */
        public static final int app_name=0x7f08001f;
    }
    public static final class style {
        public static final int ILV_footer_container=0x7f0c002c;
        /** The TextView style used when displaying the "Loading spinner" and "Loading more" text
         */
        public static final int ILV_base_textview=0x7f0c0013;
    }
    public static final class styleable {
        /** Attributes that can be used with a InfiniteListView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #InfiniteListView_animateRowsIn com.hubspot:animateRowsIn}</code></td><td></td></tr>
           <tr><td><code>{@link #InfiniteListView_emptyText com.hubspot:emptyText}</code></td><td></td></tr>
           <tr><td><code>{@link #InfiniteListView_infiniteLoadingText com.hubspot:infiniteLoadingText}</code></td><td></td></tr>
           <tr><td><code>{@link #InfiniteListView_initialLoadingText com.hubspot:initialLoadingText}</code></td><td></td></tr>
           <tr><td><code>{@link #InfiniteListView_itemsIdentifier com.hubspot:itemsIdentifier}</code></td><td></td></tr>
           <tr><td><code>{@link #InfiniteListView_pullToRefresh com.hubspot:pullToRefresh}</code></td><td></td></tr>
           <tr><td><code>{@link #InfiniteListView_refreshLoadingText com.hubspot:refreshLoadingText}</code></td><td></td></tr>
           </table>
           @see #InfiniteListView_animateRowsIn
           @see #InfiniteListView_emptyText
           @see #InfiniteListView_infiniteLoadingText
           @see #InfiniteListView_initialLoadingText
           @see #InfiniteListView_itemsIdentifier
           @see #InfiniteListView_pullToRefresh
           @see #InfiniteListView_refreshLoadingText
         */
        public static final int[] InfiniteListView = {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link com.hubspot.infinitelistview.R.attr#animateRowsIn}
          attribute's value can be found in the {@link #InfiniteListView} array.

          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
          @attr description
          @attr name com.hubspot:animateRowsIn
        */
        public static final int InfiniteListView_animateRowsIn = 5;
        /**
          <p>This symbol is the offset where the {@link com.hubspot.infinitelistview.R.attr#emptyText}
          attribute's value can be found in the {@link #InfiniteListView} array.

          <p>Must be a string value, using '\\' to escape special characters (such as '\n').
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
          @attr description
          @attr name com.hubspot:emptyText
        */
        public static final int InfiniteListView_emptyText = 4;
        /**
          <p>This symbol is the offset where the {@link com.hubspot.infinitelistview.R.attr#infiniteLoadingText}
          attribute's value can be found in the {@link #InfiniteListView} array.

          <p>Must be a string value, using '\\' to escape special characters (such as '\n').
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
          @attr description
          @attr name com.hubspot:infiniteLoadingText
        */
        public static final int InfiniteListView_infiniteLoadingText = 2;
        /**
          <p>This symbol is the offset where the {@link com.hubspot.infinitelistview.R.attr#initialLoadingText}
          attribute's value can be found in the {@link #InfiniteListView} array.

          <p>Must be a string value, using '\\' to escape special characters (such as '\n').
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
          @attr description
          @attr name com.hubspot:initialLoadingText
        */
        public static final int InfiniteListView_initialLoadingText = 1;
        /**
          <p>This symbol is the offset where the {@link com.hubspot.infinitelistview.R.attr#itemsIdentifier}
          attribute's value can be found in the {@link #InfiniteListView} array.

          <p>Must be a string value, using '\\' to escape special characters (such as '\n').
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
          @attr description
          @attr name com.hubspot:itemsIdentifier
        */
        public static final int InfiniteListView_itemsIdentifier = 0;
        /**
          <p>This symbol is the offset where the {@link com.hubspot.infinitelistview.R.attr#pullToRefresh}
          attribute's value can be found in the {@link #InfiniteListView} array.

          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
          @attr description
          @attr name com.hubspot:pullToRefresh
        */
        public static final int InfiniteListView_pullToRefresh = 6;
        /**
          <p>This symbol is the offset where the {@link com.hubspot.infinitelistview.R.attr#refreshLoadingText}
          attribute's value can be found in the {@link #InfiniteListView} array.

          <p>Must be a string value, using '\\' to escape special characters (such as '\n').
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
          @attr description
          @attr name com.hubspot:refreshLoadingText
        */
        public static final int InfiniteListView_refreshLoadingText = 3;
        public static final int[] InteractingAsBarView = {
            0x7f010010, 0x7f010011
        };
        public static final int InteractingAsBarView_animateIn = 0;
        public static final int InteractingAsBarView_showSpecialStreams = 1;
        public static final int[] TabButton = {
            0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022
        };
        public static final int TabButton_selectedTextColor = 0;
        public static final int TabButton_deselectedTextColor = 1;
        public static final int TabButton_selectedBackground = 2;
        public static final int TabButton_deselectedBackground = 3;
    };
}
