package com.fenveria.core.error

/**
 * The cause of an UNAUTHORIZED error when a request was refused again after its token had been
 * refreshed.
 */
class FenveriaSdkUnauthorizedRequestException :
    Exception("Request unauthorized although the token was refreshed")
