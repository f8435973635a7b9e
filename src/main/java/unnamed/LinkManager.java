package unnamed;

/**
 *  Link management services for the system.
 *  <p>
 *  Link management responsibilities include
 *  <ul>
 *    <li>Answering proposed links</li>
 *    <li>Sending queued link answers</li>
 *    <li>Querying links and domains by status</li>
 *  </ul>
 */
public final class LinkManager
{
  /**
   * Sends every proposed link once any link is paired,
   * unpairing or accepted.
   */
  public static void drainOutgoing(AuthContext context)
  {
    // Proposals are sent only after some link is paired, unpairing or accepted.
    if (!context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusPaired).isEmpty()
      || !context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusUnpairing).isEmpty()
      || !context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusAccepted).isEmpty())
    {
      // The loop ends only when each send takes a link out of the proposed status; otherwise it
      // never stops.
      while (!context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusProposed).isEmpty())
      {
        sendFirstLink(context, false);
      } // while more links exist
    } // if a link is paired, unpairing or accepted
  } // end drainOutgoing
  
  /**
   * Return wheather or not a proposal is pending.
   */
  public static boolean hasPending(AuthContext context)
  {
    // Pending means proposed, accepted, declined or pairing; paired and unpairing links do not
    // count.
    if (context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusProposed).isEmpty()
      && context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusAccepted).isEmpty()
      && context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusDeclined).isEmpty()
      && context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusPairing).isEmpty())
    {
      return false;
    } // if no pending links exist
    else
    {
      return true;
    } //else
  } // end hasPending
  
  /**
   * Schedule sending of all appropriate queued messages.
   * <p>If accept or decline proposal messages need to be sent,
   * queue them for delivery here.
   */
  public static void scheduleAll(AuthContext context)
  {
    // The drain runs first, so proposals answered by it are sent again below if they became
    // accepted or declined.
    drainOutgoing(context);
    sendLinks(context, EndpointLink.statusAccepted, true);
    sendLinks(context, EndpointLink.statusDeclined, false);
    // Pairing links are sent as a decline, with yesno="0".
    sendLinks(context, EndpointLink.statusPairing, false);
  } //end scheduleAll
  
  /**
   * Send all matching links the given accept status.
   * <p>
   *
   * @param statusEnum the status of the links to send
   * @param isAccepted whether to accept or decline
   */
  private static void sendLinks(AuthContext context,
    Integer statusEnum, boolean isAccepted)
  {
    ObjectList links = context.dataStore.getLinkSet().getLinksWithStatus(statusEnum);
    if (!links.isEmpty())
    {
      // One request is sent per link, all to the mobile control URL.
      for (int i = 0; i < links.size(); ++i)
      {
        EndpointLink link = (EndpointLink)links.elementAt(i);
        AppContext.getInstance().send(new ExtLinkRequest(isAccepted, link),
          PropertyManager.getInstance().getMobileControlUrl());
      } // forEach link
    } // if links exist
  } // end sendLinks

  /**
   * Queues a DestinationChangeTask on the dispatcher's control queue.
   */
  public static void registerHandler()
  {
    Dispatcher.getInstance().controlQueue.enqueue(new DestinationChangeTask());
  } //end registerHandler
  
  /**
   *  Answers the first proposed link, if any, and sends the answer.
   *
   *  @param context the authentication context holding the links.
   *  @param yesNo whether to accept or decline the link.
   */
  public static void sendFirstLink(AuthContext context, boolean yesNo)
  {
    ObjectList proposedList = context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusProposed);
    // With no proposed links, nothing is changed or sent.
    if (proposedList.size() == 0)
    {
      return;
    } // if no proposed links
    
    EndpointLink link = (EndpointLink)proposedList.getFirst();

    // The status changes before sending, so a failed send does not restore the proposal.
    if (yesNo)
    {
      context.dataStore.updateLinkStatus(EndpointLink.statusProposed,
        link.linkId, link.tailData.displayName, EndpointLink.statusAccepted);
    }
    else
    {
      context.dataStore.updateLinkStatus(EndpointLink.statusProposed,
        link.linkId, link.tailData.displayName, EndpointLink.statusDeclined);
    }

    AppContext.getInstance().send(new ExtLinkRequest(yesNo, link),
      PropertyManager.getInstance().getMobileControlUrl());
  } // end sendFirstLink

  /**
   * Collect all links with the given status into the given list.
   *
   * @param context the authentication context holding the links.
   * @param linkStatus Collect all links set to this status.
   * @param links The list that receives the links.
   */
  public static void collectLinks(AuthContext context, Integer linkStatus, ObjectList links)
  {
    ObjectList pending = context.dataStore.getLinkSet().getLinksWithStatus(linkStatus);
    for (int i = 0; i < pending.size(); ++i)
    {
      // Links are appended in the order the list holds them; the target is not cleared first.
      links.addLast(pending.elementAt(i));
    } // for each pending link
  } // end collectLinks

  /**
   * Returns the first proposed link.
   *
   * @param context the authentication context holding the links.
   * @return the link.
   */
  public static EndpointLink getFirstLink(AuthContext context) 
  {
    return context.dataStore.getLinkSet().getLink(EndpointLink.statusProposed.intValue());
  } //end getFirstLink
  
  /**
   * Inserts every domain with the given status into mediaOut.
   *
   * @param context the authentication context holding the domains.
   * @param mediaStatus the status of the domains to collect.
   * @param mediaOut the list that receives the domains.
   */
  public static void collectMedia(AuthContext context, Integer mediaStatus, ObjectList mediaOut) 
  {
    ObjectList domains = context.dataStore.getProfileState().getQueue(mediaStatus);
    for (int i = 0; i < domains.size(); ++i)
    {
      // Each domain is inserted in sorted order, not appended.
      EmailDomainQueues.insertSorted(mediaOut, (EmailDomain)domains.elementAt(i));
    }
  }

  /**
   * Returns true if any link has been accepted.
   */
  public static boolean hasGlobal(AuthContext context)
  {
    ObjectList propGlobalList = context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusAccepted);

    if (propGlobalList.isEmpty())
      return false;

    return true;
  } // end hasGlobal
  
  /**
   * Returns true if any link is paired or unpairing.
   */
  public static boolean hasActive(AuthContext context)
  {
    // Accepted links count here as neither active nor global.
    return !context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusPaired).isEmpty()
      || !context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusUnpairing).isEmpty();
  } // end hasActive
  
  /**
   * Returns true if any link is proposed.
   */
  public static boolean hasNew(AuthContext context)
  {
    if (context.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusProposed).isEmpty())
      return false;

    return true;
  } // end hasNew
} // end LinkManager
