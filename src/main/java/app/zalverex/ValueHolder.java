/*
 * Process-wide int counter held in a lazily created singleton; it starts at 0 until setCount
 * changes it.
 */
package app.zalverex;

public class ValueHolder {

    // 靜態的 ValueHolder 實例
    private static ValueHolder instance;
    private int count;

    // 私有構造函數，禁止外部實例化
    private ValueHolder() {

    }

    // 返回唯一的 ValueHolder 實例
    public synchronized static ValueHolder getInstance() {

        if (instance == null) {
            instance = new ValueHolder();
        }
        return instance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
