/*
 * Process-wide boolean flag held in a lazily created singleton; it stays false until setEnabled
 * changes it.
 */
package app.zalverex;

public class FlagHolder {

    // 靜態的 FlagHolder 實例
    private static FlagHolder instance;
    private boolean enabled;

    // 私有構造函數，禁止外部實例化
    private FlagHolder() {

    }

    // 返回唯一的 FlagHolder 實例
    public synchronized static FlagHolder getInstance() {

        if (instance == null) {
            instance = new FlagHolder();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
