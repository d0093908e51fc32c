package com.fenveria.core.error

/**
 * The cause of an UNAUTHORIZED error when the token can no longer be used or refreshed, so all
 * authorized calls were cancelled and the user is logged out.
 */
class FenveriaSdkUnauthorizedTokenException :
    Exception("Token unauthorized, authorized requests were cancelled")
