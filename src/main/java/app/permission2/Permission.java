/*
 * Immutable result for one permission: its name, whether it was granted, and whether the rationale
 * should be shown; equality and hashing use all three fields.
 */
package app.permission2;

public class Permission {
    public final boolean granted;
    public final String name;
    public final boolean shouldShowRationale;

    public Permission(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Permission.class != obj.getClass()) {
            return false;
        }
        Permission permission = (Permission) obj;
        if (this.granted != permission.granted) {
            return false;
        }
        if (this.shouldShowRationale != permission.shouldShowRationale) {
            return false;
        }
        // name is compared last and must not be null, or equals and hashCode throw
        // NullPointerException.
        return this.name.equals(permission.name);
    }

    @Override
    public int hashCode() {
        // Example: name "a" (hash 97), granted, no rationale gives (97*31+1)*31+0 = 93248.
        return (((this.name.hashCode() * 31) + (this.granted ? 1 : 0)) * 31) + (this.shouldShowRationale ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Permission{name='");
        stringBuilder.append(this.name);
        stringBuilder.append('\'');
        stringBuilder.append(", granted=");
        stringBuilder.append(this.granted);
        // The label spells out the platform's shouldShowRequestPermissionRationale name rather
        // than the shorter field name.
        stringBuilder.append(", shouldShowRequestPermissionRationale=");
        stringBuilder.append(this.shouldShowRationale);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
