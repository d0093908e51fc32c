/*
 * Error kinds for a resource that cannot be found or accessed.
 */
package com.fenveria.core.error;

public enum ResourceErrorType implements ErrorType {
  NOT_FOUND,
  NOT_ALLOWED;

  @Override
  public String getName() {
    return name();
  }
}
