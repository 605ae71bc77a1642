package com.albeno.plus.process;

/**
 * The process-aware page base under this package's name: the same as
 * {@link com.selritec.cache.scanner.base.ProcessBaseActivity}.
 */
public class ProcessBaseActivity extends com.selritec.cache.scanner.base.ProcessBaseActivity {
}
