/*
 * Looks up string resources by name at runtime inside the package that owns the Play services
 * common strings. The constructor finds that package from a known resource id. getString returns
 * null instead of throwing when the name has no matching string resource.
 */
package app.playservices;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.R;
import com.google.android.gms.common.internal.Preconditions;

public class ResourceStringLookup {
    private final Resources resources;
    private final String packageName;

    public ResourceStringLookup(Context context) {
        Preconditions.checkNotNull(context);
        this.resources = context.getResources();
        this.packageName = this.resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    public String getString(String resourceName) {
        int id = this.resources.getIdentifier(resourceName, "string", this.packageName);
        return id == 0 ? null : this.resources.getString(id);
    }
}
