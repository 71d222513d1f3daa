package ctrip.android.basebusiness.pagedata;

/**
 * Base of the page caches: each subclass is one shared instance holding a page's data.
 */
public abstract class PageCacheBean {
}
