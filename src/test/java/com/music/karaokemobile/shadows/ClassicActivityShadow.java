package com.music.karaokemobile.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * ShadowActivity with the platform behaviour restored for APIs an old TabActivity app relies on:
 * <ul>
 *   <li>showDialog/dismissDialog/removeDialog: ShadowActivity calls onCreateDialog, then
 *       onPrepareDialog WITHOUT dialog.dispatchOnCreate(), so AlertDialog content is not installed
 *       and alertDialog.findViewById(..) returns null in onPrepareDialog. Real code is used instead.
 *   <li>getParent/finish: ShadowActivity keeps its own parent field (null for tab children) and its
 *       finish() only sets mFinished. Real Activity.finish() of an embedded child calls
 *       mParent.finishFromChild(this).
 * </ul>
 */
@Implements(Activity.class)
public class ClassicActivityShadow extends ShadowActivity {
    @RealObject private Activity real;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(ActivityDirect.class, real).showDialog(id, args);
    }

    @Implementation
    protected void dismissDialog(int id) {
        reflector(ActivityDirect.class, real).dismissDialog(id);
    }

    @Implementation
    protected void removeDialog(int id) {
        reflector(ActivityDirect.class, real).removeDialog(id);
    }

    @Implementation
    protected Activity getParent() {
        Activity parent = reflector(ActivityDirect.class, real).getParentField();
        return parent != null ? parent : super.getParent();
    }

    @Implementation
    protected void finish() {
        Activity parent = reflector(ActivityDirect.class, real).getParentField();
        if (parent != null) {
            parent.finishFromChild(real);
        } else {
            super.finish();
        }
    }

    @ForType(Activity.class)
    interface ActivityDirect {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);

        @Accessor("mParent")
        Activity getParentField();
    }
}
