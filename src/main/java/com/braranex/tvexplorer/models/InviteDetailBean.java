package com.braranex.tvexplorer.models;

/**
 * Response for an invitation-detail request. DataParser maps the request to this class, but no
 * screen reads anything from it, so it holds only the reqId of BeanInfo; every key of the
 * response is skipped.
 */
public class InviteDetailBean extends BeanInfo {

}
