package com.calradex.android.speakout.model.navigationbar;

import java.io.Serializable;

/**
 * 对话框配置数据
 */

public class DialogInfo implements Serializable {
    /**
     * 标题
     */
    public String title;
    /**
     * 信息
     */
    public String message;
    /**
     * 确定
     */
    public String yesLabel;
    /**
     * 取消
     */
    public String noLabel;
}
