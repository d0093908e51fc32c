/*
 * Error kinds that do not depend on any particular resource.
 */
package com.fenveria.core.error;

public enum BaseErrorType implements ErrorType {
  NO_INTERNET_CONNECTION,
  UNKNOWN;

  @Override
  public String getName() {
    return name();
  }
}
