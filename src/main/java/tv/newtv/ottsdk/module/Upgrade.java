package tv.newtv.ottsdk.module;

/**
 * 升级接口类. NewtvSdk builds and hands it out; nothing calls into it yet, so it holds no methods.
 */
public class Upgrade {
}
