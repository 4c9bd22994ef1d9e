/*
 * Registry contract for bridge modules: add, remove, and look up by module name.
 */
package com.calradex.android.speakout.js.apimodule;

/**
 * API模块管理
 */

public interface IApiModuleManager {

    void addModule(IApiModule module);

    void removeModule(IApiModule module);

    void removeModuleByName(String moduleName);


    IApiModule getModule(String moduleName);
}
