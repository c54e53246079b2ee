/*
 * Maps each model class to a small factory that wraps an instance of that class in its matching
 * $$Parcelable wrapper, so a caller holding only an object and its Class can get an Android
 * Parcelable for it. The constructor fills a HashMap with one factory per model class, and get()
 * hands that same map to whoever looks factories up through the Repository interface. Each nested
 * factory holds no fields and does nothing but pass its input to the wrapper's one-argument
 * constructor. Lookups match the exact Class key, and every entry is put in place before the
 * constructor returns, so the map is complete before get() can be called.
 */
package org.parceler;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels.ParcelableFactory;

/**
 * Implements the Parceler Repository contract with ParcelableFactory as the element type, and
 * get() is the only thing it offers callers. Instances hold no state beyond the map, so a second
 * instance would be a separate registry with identical keys and its own factory objects.
 */
public class Parceler$$Parcels implements org.parceler.Repository<org.parceler.Parcels.ParcelableFactory> {

  /**
   * Keys are raw Class objects and values are raw ParcelableFactory references, so the compiler
   * does not check that a key's class matches its factory's type parameter; that pairing rests on
   * the put calls in the constructor. Class.equals is identity, so a lookup with the Class of a
   * subclass of a registered model finds nothing under that key. Because the field is final and
   * filled before the constructor ends, the Java memory model makes these entries visible to any
   * thread that sees the constructed object; later puts made through get() carry no such
   * guarantee.
   */
  private final Map<Class, ParcelableFactory> map = new HashMap<Class, ParcelableFactory>();

  /**
   * Creates one factory instance per key, and that instance is reused for every buildParcelable
   * call made through the map. Each key appears once, so the order of the puts does not change the
   * result. A second put for an existing key would replace the earlier factory without any error,
   * because HashMap.put overwrites.
   */
  public Parceler$$Parcels() {
    map.put(com.hubspot.mrhand.social.Broadcast.class, new BroadcastFactory());
    map.put(com.hubspot.mrhand.nps.Survey.class, new SurveyFactory());
    map.put(com.hubspot.mrhand.email.EmailCampaignEvent.class, new EmailCampaignEventFactory());
    map.put(com.hubspot.mrhand.social.monitoring.Stream.class, new StreamFactory());
    // A nested model type has its own Class object and so its own entry, separate from its
    // enclosing type: Interaction.Metadata is keyed here, Interaction itself further down.
    // Wrapping an Interaction and wrapping its Metadata therefore go through different factories.
    map.put(com.hubspot.mrhand.social.Interaction.Metadata.class, new MetadataFactory());
    map.put(com.hubspot.mrhand.social.monitoring.StreamItemsHolder.class, new StreamItemsHolderFactory());
    map.put(com.hubspot.mrhand.social.publishing.LandingPage.class, new LandingPageFactory());
    map.put(com.hubspot.mrhand.contacts.Properties.class, new PropertiesFactory());
    map.put(com.hubspot.mrhand.social.monitoring.StreamsStateHolder.class, new StreamsStateHolderFactory());
    map.put(com.hubspot.mrhand.email.EmailMetricsContainer.class, new EmailMetricsContainerFactory());
    map.put(com.hubspot.mrhand.social.monitoring.TweetReply.class, new TweetReplyFactory());
    // The key here is nested three levels deep (Contact, then ContactProperty, then Version); it
    // is still a single Class object and needs no special handling in the map.
    map.put(com.hubspot.mrhand.contacts.Contact.ContactProperty.Version.class, new VersionFactory());
    map.put(com.hubspot.mrhand.contacts.Property.class, new PropertyFactory());
    map.put(com.hubspot.mrhand.nps.FormFieldGroup.class, new FormFieldGroupFactory());
    map.put(com.hubspot.mrhand.contacts.Contact.ContactProperty.class, new ContactPropertyFactory());
    map.put(com.hubspot.mrhand.email.EmailMetrics.class, new EmailMetricsFactory());
    map.put(com.hubspot.mrhand.contacts.ContactList.class, new ContactListFactory());
    // UserDetails and AccountStreams come from a different package than Stream, StreamItem and the
    // other stream types. The class literal must still resolve when the constructor runs, so every
    // model referenced here has to be on the classpath for the registry to be built at all.
    map.put(com.hubspot.social.monitoring.UserDetails.class, new UserDetailsFactory());
    map.put(com.hubspot.mrhand.social.monitoring.StreamItemURLEntity.class, new StreamItemURLEntityFactory());
    map.put(com.hubspot.mrhand.nps.Validation.class, new ValidationFactory());
    map.put(com.hubspot.mrhand.social.monitoring.StreamDefinition.class, new StreamDefinitionFactory());
    map.put(com.hubspot.mrhand.social.monitoring.StreamItem.class, new StreamItemFactory());
    map.put(com.hubspot.sources.SourcesBreakdownItem.class, new SourcesBreakdownItemFactory());
    map.put(com.hubspot.mrhand.contacts.Group.class, new GroupFactory());
    map.put(com.hubspot.mrhand.email.EmailMetricsCounters.class, new EmailMetricsCountersFactory());
    map.put(com.hubspot.mrhand.social.reach.ReachDataPoint.class, new ReachDataPointFactory());
    map.put(com.hubspot.mrhand.contacts.Contact.class, new ContactFactory());
    map.put(com.hubspot.mrhand.social.publishing.Campaign.class, new CampaignFactory());
    map.put(com.hubspot.mrhand.nps.Option.class, new OptionFactory());
    map.put(com.hubspot.mrhand.contacts.ContactListMetadata.class, new ContactListMetadataFactory());
    map.put(com.hubspot.mrhand.email.EmailCampaignEvents.class, new EmailCampaignEventsFactory());
    map.put(com.hubspot.mrhand.social.Broadcast.Content.class, new ContentFactory());
    map.put(com.hubspot.mrhand.contacts.FormSubmission.class, new FormSubmissionFactory());
    // nps.Option and contacts.Property.Option share the simple name Option but are distinct Class
    // keys. Every factory is a nested class of this one, so factory names must be unique here;
    // that is why one is OptionFactory and the other PropertyOptionFactory.
    map.put(com.hubspot.mrhand.contacts.Property.Option.class, new PropertyOptionFactory());
    map.put(com.hubspot.mrhand.social.monitoring.StreamNotificationSetting.class, new StreamNotificationSettingFactory());
    map.put(com.hubspot.mrhand.social.Interaction.InteractionUser.class, new InteractionUserFactory());
    // TweetReply.User maps to a factory called plain UserFactory. UserDetails is a separate class
    // with its own key and UserDetailsFactory, so a UserDetails object is never handled by this
    // entry.
    map.put(com.hubspot.mrhand.social.monitoring.TweetReply.User.class, new UserFactory());
    map.put(com.hubspot.mrhand.social.Broadcast.InteractionCounts.class, new InteractionCountsFactory());
    map.put(com.hubspot.mrhand.email.EmailMetricsPercentages.class, new EmailMetricsPercentagesFactory());
    map.put(com.hubspot.android.api.auth.Portal.class, new PortalFactory());
    map.put(com.hubspot.mrhand.nps.SurveyWrapper.class, new SurveyWrapperFactory());
    map.put(com.hubspot.mrhand.email.EmailMetricsMessage.class, new EmailMetricsMessageFactory());
    map.put(com.hubspot.mrhand.social.Interaction.class, new InteractionFactory());
    map.put(com.hubspot.mrhand.social.monitoring.TwitterProfile.class, new TwitterProfileFactory());
    map.put(com.hubspot.social.monitoring.AccountStreams.class, new AccountStreamsFactory());
    map.put(com.hubspot.mrhand.social.publishing.BlogPost.class, new BlogPostFactory());
    map.put(com.hubspot.mrhand.social.Channel.ChannelSetting.class, new ChannelSettingFactory());
    map.put(com.hubspot.mrhand.social.monitoring.StreamItemAction.class, new StreamItemActionFactory());
    map.put(com.hubspot.mrhand.email.EmailCampaignItem.class, new EmailCampaignItemFactory());
    map.put(com.hubspot.mrhand.nps.Field.class, new FieldFactory());
    map.put(com.hubspot.mrhand.email.EmailWrapper.class, new EmailWrapperFactory());
    // After this last put, the map holds one factory for each class literal listed above and
    // nothing else, until a caller changes it through get().
    map.put(com.hubspot.mrhand.social.Channel.class, new ChannelFactory());
  }

  /**
   * Returns the field's map itself, not a copy, so every call yields the same instance, and any
   * put or remove a caller makes on it changes what later lookups see. A class with no entry gives
   * null from Map.get, and the caller decides what that means.
   */
  @Override
  public Map<Class, ParcelableFactory> get() {
    return map;
  }

  /**
   * The pattern every factory below follows: private, static, final and without fields, existing
   * only so the map can hold one typed object per model class. Being static, it holds no reference
   * to the enclosing registry.
   */
  private static final class FormSubmissionFactory implements ParcelableFactory<com.hubspot.mrhand.contacts.FormSubmission> {
    @Override
    public com.hubspot.mrhand.contacts.FormSubmission$$Parcelable buildParcelable(com.hubspot.mrhand.contacts.FormSubmission input) {
      return new com.hubspot.mrhand.contacts.FormSubmission$$Parcelable(input);
    }
  }

  /**
   * Field, Option, Validation, FormFieldGroup, Survey and SurveyWrapper from the nps package each
   * have their own key and factory. This factory touches none of the others; how a wrapper treats
   * values nested inside its model is up to that wrapper class.
   */
  private static final class FieldFactory implements ParcelableFactory<com.hubspot.mrhand.nps.Field> {
    @Override
    public com.hubspot.mrhand.nps.Field$$Parcelable buildParcelable(com.hubspot.mrhand.nps.Field input) {
      return new com.hubspot.mrhand.nps.Field$$Parcelable(input);
    }
  }

  private static final class EmailCampaignItemFactory implements ParcelableFactory<com.hubspot.mrhand.email.EmailCampaignItem> {
    @Override
    public com.hubspot.mrhand.email.EmailCampaignItem$$Parcelable buildParcelable(com.hubspot.mrhand.email.EmailCampaignItem input) {
      return new com.hubspot.mrhand.email.EmailCampaignItem$$Parcelable(input);
    }
  }

  private static final class LandingPageFactory implements ParcelableFactory<com.hubspot.mrhand.social.publishing.LandingPage> {
    @Override
    public com.hubspot.mrhand.social.publishing.LandingPage$$Parcelable buildParcelable(com.hubspot.mrhand.social.publishing.LandingPage input) {
      return new com.hubspot.mrhand.social.publishing.LandingPage$$Parcelable(input);
    }
  }

  private static final class AccountStreamsFactory implements ParcelableFactory<com.hubspot.social.monitoring.AccountStreams> {
    @Override
    public com.hubspot.social.monitoring.AccountStreams$$Parcelable buildParcelable(com.hubspot.social.monitoring.AccountStreams input) {
      return new com.hubspot.social.monitoring.AccountStreams$$Parcelable(input);
    }
  }

  /**
   * Channel and its nested Channel.ChannelSetting are separate keys. The type parameter keeps a
   * ChannelSetting out at compile time. Called through the raw map with the wrong object, the
   * compiler-generated bridge method casts the argument to Channel and throws ClassCastException
   * before the wrapper constructor runs.
   */
  private static final class ChannelFactory implements ParcelableFactory<com.hubspot.mrhand.social.Channel> {
    @Override
    public com.hubspot.mrhand.social.Channel$$Parcelable buildParcelable(com.hubspot.mrhand.social.Channel input) {
      return new com.hubspot.mrhand.social.Channel$$Parcelable(input);
    }
  }

  private static final class StreamNotificationSettingFactory implements ParcelableFactory<com.hubspot.mrhand.social.monitoring.StreamNotificationSetting> {
    @Override
    public com.hubspot.mrhand.social.monitoring.StreamNotificationSetting$$Parcelable buildParcelable(com.hubspot.mrhand.social.monitoring.StreamNotificationSetting input) {
      return new com.hubspot.mrhand.social.monitoring.StreamNotificationSetting$$Parcelable(input);
    }
  }

  private static final class InteractionFactory implements ParcelableFactory<com.hubspot.mrhand.social.Interaction> {
    @Override
    public com.hubspot.mrhand.social.Interaction$$Parcelable buildParcelable(com.hubspot.mrhand.social.Interaction input) {
      return new com.hubspot.mrhand.social.Interaction$$Parcelable(input);
    }
  }

  private static final class UserFactory implements ParcelableFactory<com.hubspot.mrhand.social.monitoring.TweetReply.User> {
    @Override
    public com.hubspot.mrhand.social.monitoring.TweetReply$User$$Parcelable buildParcelable(com.hubspot.mrhand.social.monitoring.TweetReply.User input) {
      // The wrapper's name uses the binary name of the nested class, where a single dollar
      // separates the outer and inner types, followed by the $$Parcelable suffix. Every nested
      // model in this file follows the same naming.
      return new com.hubspot.mrhand.social.monitoring.TweetReply$User$$Parcelable(input);
    }
  }

  /**
   * Nothing is cached: each call builds a new wrapper, so wrapping the same SourcesBreakdownItem
   * twice gives two distinct wrapper objects.
   */
  private static final class SourcesBreakdownItemFactory implements ParcelableFactory<com.hubspot.sources.SourcesBreakdownItem> {
    @Override
    public com.hubspot.sources.SourcesBreakdownItem$$Parcelable buildParcelable(com.hubspot.sources.SourcesBreakdownItem input) {
      return new com.hubspot.sources.SourcesBreakdownItem$$Parcelable(input);
    }
  }

  private static final class EmailMetricsMessageFactory implements ParcelableFactory<com.hubspot.mrhand.email.EmailMetricsMessage> {
    @Override
    public com.hubspot.mrhand.email.EmailMetricsMessage$$Parcelable buildParcelable(com.hubspot.mrhand.email.EmailMetricsMessage input) {
      return new com.hubspot.mrhand.email.EmailMetricsMessage$$Parcelable(input);
    }
  }

  private static final class BlogPostFactory implements ParcelableFactory<com.hubspot.mrhand.social.publishing.BlogPost> {
    @Override
    public com.hubspot.mrhand.social.publishing.BlogPost$$Parcelable buildParcelable(com.hubspot.mrhand.social.publishing.BlogPost input) {
      return new com.hubspot.mrhand.social.publishing.BlogPost$$Parcelable(input);
    }
  }

  /**
   * EmailMetrics, EmailMetricsCounters, EmailMetricsPercentages, EmailMetricsContainer and
   * EmailMetricsMessage are five separate keys. Passing a container to this factory does not reach
   * the container's own factory.
   */
  private static final class EmailMetricsFactory implements ParcelableFactory<com.hubspot.mrhand.email.EmailMetrics> {
    @Override
    public com.hubspot.mrhand.email.EmailMetrics$$Parcelable buildParcelable(com.hubspot.mrhand.email.EmailMetrics input) {
      return new com.hubspot.mrhand.email.EmailMetrics$$Parcelable(input);
    }
  }

  /**
   * StreamItem, StreamItemsHolder, StreamItemAction and StreamItemURLEntity are separate keys. The
   * type parameter fixes this factory's input to StreamItem, so a holder or action must be looked
   * up under its own Class.
   */
  private static final class StreamItemFactory implements ParcelableFactory<com.hubspot.mrhand.social.monitoring.StreamItem> {
    @Override
    public com.hubspot.mrhand.social.monitoring.StreamItem$$Parcelable buildParcelable(com.hubspot.mrhand.social.monitoring.StreamItem input) {
      return new com.hubspot.mrhand.social.monitoring.StreamItem$$Parcelable(input);
    }
  }

  private static final class MetadataFactory implements ParcelableFactory<com.hubspot.mrhand.social.Interaction.Metadata> {
    @Override
    public com.hubspot.mrhand.social.Interaction$Metadata$$Parcelable buildParcelable(com.hubspot.mrhand.social.Interaction.Metadata input) {
      return new com.hubspot.mrhand.social.Interaction$Metadata$$Parcelable(input);
    }
  }

  private static final class EmailMetricsPercentagesFactory implements ParcelableFactory<com.hubspot.mrhand.email.EmailMetricsPercentages> {
    @Override
    public com.hubspot.mrhand.email.EmailMetricsPercentages$$Parcelable buildParcelable(com.hubspot.mrhand.email.EmailMetricsPercentages input) {
      return new com.hubspot.mrhand.email.EmailMetricsPercentages$$Parcelable(input);
    }
  }

  private static final class StreamItemsHolderFactory implements ParcelableFactory<com.hubspot.mrhand.social.monitoring.StreamItemsHolder> {
    @Override
    public com.hubspot.mrhand.social.monitoring.StreamItemsHolder$$Parcelable buildParcelable(com.hubspot.mrhand.social.monitoring.StreamItemsHolder input) {
      return new com.hubspot.mrhand.social.monitoring.StreamItemsHolder$$Parcelable(input);
    }
  }

  /**
   * Contact, Contact.ContactProperty and Contact.ContactProperty.Version each have their own
   * factory. The puts in the constructor come in a different order from these class declarations,
   * which has no effect because keys are looked up by Class, not by position.
   */
  private static final class ContactFactory implements ParcelableFactory<com.hubspot.mrhand.contacts.Contact> {
    @Override
    public com.hubspot.mrhand.contacts.Contact$$Parcelable buildParcelable(com.hubspot.mrhand.contacts.Contact input) {
      return new com.hubspot.mrhand.contacts.Contact$$Parcelable(input);
    }
  }

  private static final class PropertyOptionFactory implements ParcelableFactory<com.hubspot.mrhand.contacts.Property.Option> {
    @Override
    public com.hubspot.mrhand.contacts.Property$Option$$Parcelable buildParcelable(com.hubspot.mrhand.contacts.Property.Option input) {
      return new com.hubspot.mrhand.contacts.Property$Option$$Parcelable(input);
    }
  }

  private static final class StreamDefinitionFactory implements ParcelableFactory<com.hubspot.mrhand.social.monitoring.StreamDefinition> {
    @Override
    public com.hubspot.mrhand.social.monitoring.StreamDefinition$$Parcelable buildParcelable(com.hubspot.mrhand.social.monitoring.StreamDefinition input) {
      return new com.hubspot.mrhand.social.monitoring.StreamDefinition$$Parcelable(input);
    }
  }

  private static final class UserDetailsFactory implements ParcelableFactory<com.hubspot.social.monitoring.UserDetails> {
    @Override
    public com.hubspot.social.monitoring.UserDetails$$Parcelable buildParcelable(com.hubspot.social.monitoring.UserDetails input) {
      return new com.hubspot.social.monitoring.UserDetails$$Parcelable(input);
    }
  }

  private static final class GroupFactory implements ParcelableFactory<com.hubspot.mrhand.contacts.Group> {
    @Override
    public com.hubspot.mrhand.contacts.Group$$Parcelable buildParcelable(com.hubspot.mrhand.contacts.Group input) {
      return new com.hubspot.mrhand.contacts.Group$$Parcelable(input);
    }
  }

  /**
   * SurveyWrapper and Survey are distinct keys. A SurveyWrapper goes to this factory, and a Survey
   * object looked up directly goes to SurveyFactory at the end of the file.
   */
  private static final class SurveyWrapperFactory implements ParcelableFactory<com.hubspot.mrhand.nps.SurveyWrapper> {
    @Override
    public com.hubspot.mrhand.nps.SurveyWrapper$$Parcelable buildParcelable(com.hubspot.mrhand.nps.SurveyWrapper input) {
      return new com.hubspot.mrhand.nps.SurveyWrapper$$Parcelable(input);
    }
  }

  private static final class CampaignFactory implements ParcelableFactory<com.hubspot.mrhand.social.publishing.Campaign> {
    @Override
    public com.hubspot.mrhand.social.publishing.Campaign$$Parcelable buildParcelable(com.hubspot.mrhand.social.publishing.Campaign input) {
      return new com.hubspot.mrhand.social.publishing.Campaign$$Parcelable(input);
    }
  }

  private static final class InteractionUserFactory implements ParcelableFactory<com.hubspot.mrhand.social.Interaction.InteractionUser> {
    @Override
    public com.hubspot.mrhand.social.Interaction$InteractionUser$$Parcelable buildParcelable(com.hubspot.mrhand.social.Interaction.InteractionUser input) {
      return new com.hubspot.mrhand.social.Interaction$InteractionUser$$Parcelable(input);
    }
  }

  private static final class EmailMetricsCountersFactory implements ParcelableFactory<com.hubspot.mrhand.email.EmailMetricsCounters> {
    @Override
    public com.hubspot.mrhand.email.EmailMetricsCounters$$Parcelable buildParcelable(com.hubspot.mrhand.email.EmailMetricsCounters input) {
      return new com.hubspot.mrhand.email.EmailMetricsCounters$$Parcelable(input);
    }
  }

  private static final class StreamItemURLEntityFactory implements ParcelableFactory<com.hubspot.mrhand.social.monitoring.StreamItemURLEntity> {
    @Override
    public com.hubspot.mrhand.social.monitoring.StreamItemURLEntity$$Parcelable buildParcelable(com.hubspot.mrhand.social.monitoring.StreamItemURLEntity input) {
      return new com.hubspot.mrhand.social.monitoring.StreamItemURLEntity$$Parcelable(input);
    }
  }

  /**
   * Broadcast's nested types Content and InteractionCounts are registered too, with their
   * factories near the end of the file. This factory accepts only the outer Broadcast.
   */
  private static final class BroadcastFactory implements ParcelableFactory<com.hubspot.mrhand.social.Broadcast> {
    @Override
    public com.hubspot.mrhand.social.Broadcast$$Parcelable buildParcelable(com.hubspot.mrhand.social.Broadcast input) {
      return new com.hubspot.mrhand.social.Broadcast$$Parcelable(input);
    }
  }

  private static final class ContactListMetadataFactory implements ParcelableFactory<com.hubspot.mrhand.contacts.ContactListMetadata> {
    @Override
    public com.hubspot.mrhand.contacts.ContactListMetadata$$Parcelable buildParcelable(com.hubspot.mrhand.contacts.ContactListMetadata input) {
      return new com.hubspot.mrhand.contacts.ContactListMetadata$$Parcelable(input);
    }
  }

  private static final class EmailCampaignEventFactory implements ParcelableFactory<com.hubspot.mrhand.email.EmailCampaignEvent> {
    @Override
    public com.hubspot.mrhand.email.EmailCampaignEvent$$Parcelable buildParcelable(com.hubspot.mrhand.email.EmailCampaignEvent input) {
      return new com.hubspot.mrhand.email.EmailCampaignEvent$$Parcelable(input);
    }
  }

  /**
   * Properties and Property are two different classes in the contacts package, with separate keys
   * and factories; the names differ only by their ending.
   */
  private static final class PropertiesFactory implements ParcelableFactory<com.hubspot.mrhand.contacts.Properties> {
    @Override
    public com.hubspot.mrhand.contacts.Properties$$Parcelable buildParcelable(com.hubspot.mrhand.contacts.Properties input) {
      return new com.hubspot.mrhand.contacts.Properties$$Parcelable(input);
    }
  }

  private static final class ReachDataPointFactory implements ParcelableFactory<com.hubspot.mrhand.social.reach.ReachDataPoint> {
    @Override
    public com.hubspot.mrhand.social.reach.ReachDataPoint$$Parcelable buildParcelable(com.hubspot.mrhand.social.reach.ReachDataPoint input) {
      return new com.hubspot.mrhand.social.reach.ReachDataPoint$$Parcelable(input);
    }
  }

  private static final class TweetReplyFactory implements ParcelableFactory<com.hubspot.mrhand.social.monitoring.TweetReply> {
    @Override
    public com.hubspot.mrhand.social.monitoring.TweetReply$$Parcelable buildParcelable(com.hubspot.mrhand.social.monitoring.TweetReply input) {
      return new com.hubspot.mrhand.social.monitoring.TweetReply$$Parcelable(input);
    }
  }

  private static final class EmailCampaignEventsFactory implements ParcelableFactory<com.hubspot.mrhand.email.EmailCampaignEvents> {
    @Override
    public com.hubspot.mrhand.email.EmailCampaignEvents$$Parcelable buildParcelable(com.hubspot.mrhand.email.EmailCampaignEvents input) {
      return new com.hubspot.mrhand.email.EmailCampaignEvents$$Parcelable(input);
    }
  }

  private static final class OptionFactory implements ParcelableFactory<com.hubspot.mrhand.nps.Option> {
    @Override
    public com.hubspot.mrhand.nps.Option$$Parcelable buildParcelable(com.hubspot.mrhand.nps.Option input) {
      return new com.hubspot.mrhand.nps.Option$$Parcelable(input);
    }
  }

  private static final class FormFieldGroupFactory implements ParcelableFactory<com.hubspot.mrhand.nps.FormFieldGroup> {
    @Override
    public com.hubspot.mrhand.nps.FormFieldGroup$$Parcelable buildParcelable(com.hubspot.mrhand.nps.FormFieldGroup input) {
      return new com.hubspot.mrhand.nps.FormFieldGroup$$Parcelable(input);
    }
  }

  private static final class ContactListFactory implements ParcelableFactory<com.hubspot.mrhand.contacts.ContactList> {
    @Override
    public com.hubspot.mrhand.contacts.ContactList$$Parcelable buildParcelable(com.hubspot.mrhand.contacts.ContactList input) {
      return new com.hubspot.mrhand.contacts.ContactList$$Parcelable(input);
    }
  }

  /**
   * Registered like any other model: nothing in the map tells entries from different packages
   * apart beyond their Class key.
   */
  private static final class PortalFactory implements ParcelableFactory<com.hubspot.android.api.auth.Portal> {
    @Override
    public com.hubspot.android.api.auth.Portal$$Parcelable buildParcelable(com.hubspot.android.api.auth.Portal input) {
      return new com.hubspot.android.api.auth.Portal$$Parcelable(input);
    }
  }

  private static final class PropertyFactory implements ParcelableFactory<com.hubspot.mrhand.contacts.Property> {
    @Override
    public com.hubspot.mrhand.contacts.Property$$Parcelable buildParcelable(com.hubspot.mrhand.contacts.Property input) {
      return new com.hubspot.mrhand.contacts.Property$$Parcelable(input);
    }
  }

  private static final class EmailWrapperFactory implements ParcelableFactory<com.hubspot.mrhand.email.EmailWrapper> {
    @Override
    public com.hubspot.mrhand.email.EmailWrapper$$Parcelable buildParcelable(com.hubspot.mrhand.email.EmailWrapper input) {
      return new com.hubspot.mrhand.email.EmailWrapper$$Parcelable(input);
    }
  }

  private static final class EmailMetricsContainerFactory implements ParcelableFactory<com.hubspot.mrhand.email.EmailMetricsContainer> {
    @Override
    public com.hubspot.mrhand.email.EmailMetricsContainer$$Parcelable buildParcelable(com.hubspot.mrhand.email.EmailMetricsContainer input) {
      return new com.hubspot.mrhand.email.EmailMetricsContainer$$Parcelable(input);
    }
  }

  /**
   * The input type is the nested Contact.ContactProperty, so the wrapper built is
   * Contact$ContactProperty$$Parcelable, not Contact$$Parcelable.
   */
  private static final class ContactPropertyFactory implements ParcelableFactory<com.hubspot.mrhand.contacts.Contact.ContactProperty> {
    @Override
    public com.hubspot.mrhand.contacts.Contact$ContactProperty$$Parcelable buildParcelable(com.hubspot.mrhand.contacts.Contact.ContactProperty input) {
      return new com.hubspot.mrhand.contacts.Contact$ContactProperty$$Parcelable(input);
    }
  }

  private static final class StreamFactory implements ParcelableFactory<com.hubspot.mrhand.social.monitoring.Stream> {
    @Override
    public com.hubspot.mrhand.social.monitoring.Stream$$Parcelable buildParcelable(com.hubspot.mrhand.social.monitoring.Stream input) {
      return new com.hubspot.mrhand.social.monitoring.Stream$$Parcelable(input);
    }
  }

  private static final class StreamItemActionFactory implements ParcelableFactory<com.hubspot.mrhand.social.monitoring.StreamItemAction> {
    @Override
    public com.hubspot.mrhand.social.monitoring.StreamItemAction$$Parcelable buildParcelable(com.hubspot.mrhand.social.monitoring.StreamItemAction input) {
      return new com.hubspot.mrhand.social.monitoring.StreamItemAction$$Parcelable(input);
    }
  }

  private static final class ValidationFactory implements ParcelableFactory<com.hubspot.mrhand.nps.Validation> {
    @Override
    public com.hubspot.mrhand.nps.Validation$$Parcelable buildParcelable(com.hubspot.mrhand.nps.Validation input) {
      return new com.hubspot.mrhand.nps.Validation$$Parcelable(input);
    }
  }

  private static final class TwitterProfileFactory implements ParcelableFactory<com.hubspot.mrhand.social.monitoring.TwitterProfile> {
    @Override
    public com.hubspot.mrhand.social.monitoring.TwitterProfile$$Parcelable buildParcelable(com.hubspot.mrhand.social.monitoring.TwitterProfile input) {
      return new com.hubspot.mrhand.social.monitoring.TwitterProfile$$Parcelable(input);
    }
  }

  private static final class StreamsStateHolderFactory implements ParcelableFactory<com.hubspot.mrhand.social.monitoring.StreamsStateHolder> {
    @Override
    public com.hubspot.mrhand.social.monitoring.StreamsStateHolder$$Parcelable buildParcelable(com.hubspot.mrhand.social.monitoring.StreamsStateHolder input) {
      return new com.hubspot.mrhand.social.monitoring.StreamsStateHolder$$Parcelable(input);
    }
  }

  /**
   * The deepest nesting in the file. The wrapper name carries all three levels,
   * Contact$ContactProperty$Version$$Parcelable, because it follows the binary name of the key's
   * class.
   */
  private static final class VersionFactory implements ParcelableFactory<com.hubspot.mrhand.contacts.Contact.ContactProperty.Version> {
    @Override
    public com.hubspot.mrhand.contacts.Contact$ContactProperty$Version$$Parcelable buildParcelable(com.hubspot.mrhand.contacts.Contact.ContactProperty.Version input) {
      return new com.hubspot.mrhand.contacts.Contact$ContactProperty$Version$$Parcelable(input);
    }
  }

  private static final class ChannelSettingFactory implements ParcelableFactory<com.hubspot.mrhand.social.Channel.ChannelSetting> {
    @Override
    public com.hubspot.mrhand.social.Channel$ChannelSetting$$Parcelable buildParcelable(com.hubspot.mrhand.social.Channel.ChannelSetting input) {
      return new com.hubspot.mrhand.social.Channel$ChannelSetting$$Parcelable(input);
    }
  }

  private static final class InteractionCountsFactory implements ParcelableFactory<com.hubspot.mrhand.social.Broadcast.InteractionCounts> {
    @Override
    public com.hubspot.mrhand.social.Broadcast$InteractionCounts$$Parcelable buildParcelable(com.hubspot.mrhand.social.Broadcast.InteractionCounts input) {
      return new com.hubspot.mrhand.social.Broadcast$InteractionCounts$$Parcelable(input);
    }
  }

  /**
   * Content here is Broadcast.Content. No other model named Content is registered, so the plain
   * name ContentFactory does not clash.
   */
  private static final class ContentFactory implements ParcelableFactory<com.hubspot.mrhand.social.Broadcast.Content> {
    @Override
    public com.hubspot.mrhand.social.Broadcast$Content$$Parcelable buildParcelable(com.hubspot.mrhand.social.Broadcast.Content input) {
      return new com.hubspot.mrhand.social.Broadcast$Content$$Parcelable(input);
    }
  }

  /**
   * Survey was the second key put in the constructor. Adding a model means writing a factory
   * shaped like this one and putting it in the constructor; a factory declared here but never put
   * into the map is never reached through get().
   */
  private static final class SurveyFactory implements ParcelableFactory<com.hubspot.mrhand.nps.Survey> {
    @Override
    public com.hubspot.mrhand.nps.Survey$$Parcelable buildParcelable(com.hubspot.mrhand.nps.Survey input) {
      return new com.hubspot.mrhand.nps.Survey$$Parcelable(input);
    }
  }

}
