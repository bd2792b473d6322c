/*
 * Packs a repository, an id and a kind code into a Callable so that one repository lookup can be
 * handed over and run later. call() picks one of four static callWithId methods by kind and
 * returns its result as a plain Object.
 */
package com.brinebex.gardroid.customplant;

import com.brinebex.gardroid.mygarden.bed.BedRepository;
import com.brinebex.gardroid.mygarden.garden.GardenRepository;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;

import java.util.concurrent.Callable;

public final class RepositoryCall
implements Callable
{
  /**
   * Must agree with the repository's real type: 0 is CustomPlantRepository, 1 BedRepository, 2
   * GardenRepository; a mismatch, such as kind 1 with a GardenRepository, throws
   * ClassCastException.
   */
  public final int kind;
  public final Object repository;
  public final long id;

  public RepositoryCall(Object repository, long id, int kind) {
    this.kind = kind;
    this.repository = repository;
    this.id = id;
  }

  // Dispatches to the repository call selected by kind, passing the stored id
  @Override
public final Object call() {
    int kind = this.kind;
    long id = this.id;
    Object repository = this.repository;
    switch (kind) {
        case 0: {
            return CustomPlantRepository.callWithId((CustomPlantRepository)repository, id);
        }
        case 1: {
            return BedRepository.callWithId((BedRepository)repository, id);
        }
        case 2: {
            return GardenRepository.callWithId((GardenRepository)repository, id);
        }
        // Every kind other than 0, 1 or 2, negative values included, falls through to
        // MyPlantRepository.
        default: {
            return MyPlantRepository.callWithId((MyPlantRepository)repository, id);
        }
    }
  }
}
