package com.albeno.security.pro.service;

/**
 * The main service under the name the service filter protects; it handles the page events of
 * BaseMainService.
 */
public class MainService extends BaseMainService {
}
