/*
 * Dagger factory for PublicationListMapper: one shared factory instance comes from getInstance,
 * but each get call returns a new mapper.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

public final class PublicationListMapperFactory implements dagger.internal.Factory {
  private static final PublicationListMapperFactory INSTANCE = new PublicationListMapperFactory();

  @Override
  public PublicationListMapper get() {
    return new PublicationListMapper();
  }

  public static PublicationListMapperFactory getInstance() {
    return INSTANCE;
  }
}
